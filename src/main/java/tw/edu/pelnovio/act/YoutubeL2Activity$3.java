package tw.edu.pelnovio.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class YoutubeL2Activity$3 implements AdapterView.OnItemClickListener {

	private YoutubeL2Activity activity;

	YoutubeL2Activity$3(YoutubeL2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Only link is needed to build the address.
		final HashMap<String, String> map = (HashMap<String, String>) activity.videoList.getItemAtPosition(position);
		String type = map.get("type");
		String link = map.get("link");
		// Video id abc opens .../embed/abc?autoplay=1.
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.youtube.com/embed/"+link+"?autoplay=1"));
		activity.startActivity(it);
	}
}
