/*
 * Draws program rows from a list of maps, filling in the title, the speaker and a thumbnail
 * fetched through LoadImageService. The constructor hands this adapter's RefreshHandler to
 * LoadImageService, so a later message 1005 on that handler redraws the list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import tw.edu.pelnovio.act.LoadImageService;
import tw.edu.pelnovio.act.R;

public class ProgramListAdapter extends SimpleAdapter {
	private LayoutInflater inflater;
	private List items;
	private int layoutResId;

	static {
		ProgramListAdapter.class.getSimpleName();
	}

	/**
	 * Created on the constructing thread, so its messages are handled on that thread's Looper.
	 */
	private Handler refreshHandler = new RefreshHandler(this);

	public ProgramListAdapter(Context context, List items,
			final int layoutResId, String[] from, int[] to) {
		super(context, items, layoutResId, from, to);

		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;

		// pass refreshHandler to loadImageService
		LoadImageService.setHandler(refreshHandler);

	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ItemViewHolder holder = null;
		Map listItem = (Map) items.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(this.layoutResId, null);
			holder = new ItemViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.me_title);
			holder.speakerView = (TextView) convertView
					.findViewById(R.id.me_speaker);
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.me_playlist_icon);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// String concatenation turns a missing key into the text null instead of throwing.
		holder.titleView.setText("" + listItem.get("title"));
		holder.speakerView.setText("" + listItem.get("speaker"));

		// imageLink must hold at least one caret with text after it: a^b gives the two arguments a
		// and b, while a or a^ leaves one element and urlArray[1] throws.
		String[] urlArray = listItem.get("imageLink").toString()
				.split("\\^");

		Bitmap image = LoadImageService.getImage(urlArray[0],
				urlArray[1]);
		holder.thumbView.setImageBitmap(image);
		return convertView;
	}
}
