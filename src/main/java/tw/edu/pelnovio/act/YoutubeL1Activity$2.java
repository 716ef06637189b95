package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Set;

class YoutubeL1Activity$2 implements AdapterView.OnItemClickListener {

	private YoutubeL1Activity activity;

	YoutubeL1Activity$2(YoutubeL1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Rows are the HashMaps from fetchVideoList. Every key is copied as a String extra, so the
		// next screen gets speaker, id, title and imageLink.
		final HashMap<String, String> map = (HashMap<String, String>) activity.videoList.getItemAtPosition(position);
		Intent it = new Intent(activity, YoutubeL2Activity.class);
		Set<String> keys = map.keySet();
		for (String key : keys) {
			it.putExtra(key, map.get(key));
		}
		activity.startActivity(it);
	}
}
