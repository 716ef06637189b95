package tw.edu.pelnovio.act;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Fetches on a background thread and hands the list to the main thread through handler15.
 */
class YoutubeL2Activity$GetVideo extends AsyncTask {

	private YoutubeL2Activity activity;

	private YoutubeL2Activity$GetVideo(YoutubeL2Activity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument only selects this constructor. Its value is ignored.
	 */
	YoutubeL2Activity$GetVideo(YoutubeL2Activity activity, byte unused) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object... params) {
		String id = activity.getIntent().hasExtra("id") ? activity.getIntent().getStringExtra("id") : "UUexampleChannelId000000";
		String url = activity.getString(R.string.youtube_api_host) + "/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=" + id + "&key=YOUR_YOUTUBE_API_KEY";
		activity.videos = activity.fetchVideoList(url);
		// API key is masked before logging
		Log.d(YoutubeL2Activity.TAG, "url :" + url.replaceAll("key=[^&]*", "key=***"));
		// videos is assigned before this post and is never null, so the sort in handler15 is safe.
		activity.handler15.sendEmptyMessage(10);
		return "更新完成";
	}

	@Override
	protected void onPostExecute(Object result) {
		String tmp = (String) result;
		// This runs on the main thread. It dismisses the dialog the retry button shows.
		activity.progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
