package tw.edu.pelnovio.act;

import android.os.AsyncTask;

/**
 * Fetches on a background thread and hands the list to the main thread through handler14.
 */
class YoutubeL1Activity$GetVideo extends AsyncTask {

	private YoutubeL1Activity activity;

	private YoutubeL1Activity$GetVideo(YoutubeL1Activity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument only selects this constructor. Its value is ignored.
	 */
	YoutubeL1Activity$GetVideo(YoutubeL1Activity activity, byte unused) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object... params) {
		String url = activity.getString(R.string.youtube_api_host) + "/youtube/v3/playlists?part=snippet&channelId=UCexampleChannelId000000&key=YOUR_YOUTUBE_API_KEY&maxResults=50";
		activity.videos = activity.fetchVideoList(url);
		activity.handler14.sendEmptyMessage(10);
		return "更新完成";
	}

	@Override
	protected void onPostExecute(Object result) {
		String tmp = (String) result;
		// This runs on the main thread after the message is posted. It dismisses the dialog the
		// retry button shows.
		activity.progressDialog.dismiss();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
