/*
 * Fetches a channel's playlists from the YouTube Data API on a background task, turns each item
 * into a string map, and shows them in a list. Tapping a row opens YoutubeL2Activity with that
 * row's fields as extras. GetVideo.doInBackground stores fetchVideoList's result in videos and
 * then posts message 10 to handler14, which builds the adapter on the main thread. A failed fetch
 * also posts 3000, which offers a retry dialog that starts a new GetVideo. onResume starts
 * LoadImageService, and onPause broadcasts to it.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ProgramListAdapter;

public class YoutubeL1Activity extends BasicActivity {

	private static final String TAG = YoutubeL1Activity.class.getSimpleName();

	ListView				videoList;
	ProgressBar				progressBar;

	/**
	 * Holds HashMap rows. It is written on the GetVideo worker thread just before message 10 is
	 * posted and read by handler14 on the main thread, so the handler sees the finished list.
	 */
	ArrayList videos;
	SimpleAdapter adapter;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate start");
		super.onCreate(savedInstanceState);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		setTitle(getResources().getString(R.string.youtube));

		videoList = (ListView) findViewById(R.id.speaker_list);
		progressBar.setVisibility(View.VISIBLE);

		// The progress bar stays visible until handler14 handles message 10.
		new GetVideo(this, (byte) 0).execute(1000);
	}

	@Override
	protected void onPause() {
		// Sends work code 1015 to LoadImageService through its action string each time the screen
		// pauses.
		Intent intent = new Intent();
		intent.setAction(LoadImageService.serviceAction);
		intent.putExtra("work", 1015);
		sendBroadcast(intent);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The service's static state is reset and its cache directory is set from the app id
		// before startService runs, so the service starts with these settings in place.
		LoadImageService.reset();
		LoadImageService.setCacheDir(getString(R.string.app_id));
		Intent intent = new Intent(this, LoadImageService.class);
		startService(intent);
		super.onResume();
	}


	/**
	 * Runs on the GetVideo worker thread. With no network it posts 2000 to the inherited handler
	 * and returns an empty list. On any exception it posts 3000 and returns the maps gathered so
	 * far.
	 */
	final ArrayList fetchVideoList(String url) {
		final ArrayList result = new ArrayList();
		if (!isNetworkAvailable())
			handler.sendEmptyMessage(2000);
		else {
			InputStream in = null;
			try {
				// 產生 URL 物件
				URL mURL = new URL(url);
				// 開啟URL
				URLConnection conn = mURL.openConnection();
				// 取得網路回應,讀取其資料
				in = conn.getInputStream();
				// 定義Json字串
				String json = "";
				if (in != null) {
					// InputStream為要解譯之資料
					int bufSiz = 100;
					// 設定一緩衝區,大小為 bufSiz 個位元組
					byte[] buf = new byte[bufSiz];
					byte[] buffer = new byte[0];
					byte[] byteBuf;
					// len 儲存每次讀入之實際位元
					// 數據長度
					int len = 0;
					int bufferLen = 0;

					// Grows buffer by copying on each read, so reads of 100 then 40 bytes make
					// buffer 100 and then 140 bytes long. The loop ends when read returns -1 at
					// end of stream.
					while ((len = in.read(buf)) > 0) {
						// 將資料由 in 讀入 buf, 大小為 len
						bufferLen += len;
						byteBuf = new byte[bufferLen];
						// 將舊緩衝區的資料複製到新緩衝區
						System.arraycopy(buffer, 0, byteBuf, 0, buffer.length);
						// 將剛從 in 讀出的資料複製到新緩衝區
						System.arraycopy(buf, 0, byteBuf, buffer.length, len);
						buffer = byteBuf;
					}
					if (len <= 0) {
						// json 為從網路端收到的 Json 字串
						json = new String(buffer, "utf-8");
						in.close();
					}
				}
				// A body of zero or one characters is not parsed, so the empty list is returned.
				if (json.length() > 1) {
					JSONObject joGr = new JSONObject(json);
					JSONArray items = joGr.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						HashMap map = new HashMap();
						// 檢查是否有key、values為null.
						if (!items.isNull(i)) {
							JSONObject itemTerm = items.getJSONObject(i);
							// snippet is read before the id check, so an item without snippet
							// throws and sends the whole parse to the catch.
							JSONObject akaMap = itemTerm.getJSONObject("snippet");
							// 檢查是否有key、values為null.
							if(itemTerm.has("id")) {
								// speaker
								map.put("speaker", akaMap.getString("channelTitle").toString());
								map.put("id", itemTerm.getString("id").toString());
								// 標題
								map.put("title", akaMap.getString("title").toString());
								Map<String, String> venue = new HashMap();
								String link = itemTerm.getString("id").toString();
								JSONObject thumbnails = akaMap.getJSONObject("thumbnails");
								// imageLink joins the playlist id and the medium thumbnail url
								// with '^'. For example, id P1 and url U give "P1^U".
								map.put("imageLink", link+"^"+thumbnails.getJSONObject("medium").getString("url"));
								result.add(map);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "Exception:" + e.toString());
				try {
					// A failure while closing is dropped so that message 3000 is still sent.
					if (in != null) in.close();
				} catch (Exception closing) {
				}

				handler14.sendEmptyMessage(3000);
			}
		}
		return result;
	}

	/**
	 * Created while the activity is built on the main thread, so its messages run there even when
	 * they are sent from the worker.
	 */
	Handler handler14 = new PlaylistHandler(this);

	static class PlaylistHandler extends Handler {

		YoutubeL1Activity activity;

		PlaylistHandler(YoutubeL1Activity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3000:
					// A screen left, or destroyed by a turn, while the fetch ran has no window for the dialog.
					if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
						break;
					new AlertDialog.Builder(activity)
							.setTitle("目前連線錯誤")
							.setMessage("選擇重新連線或取消連線")
							.setPositiveButton("重新連線",
									new RetryListener(this))
							.setNegativeButton("取消",
									new CancelListener(this)).show();
					break;
				// Binds each row's title to R.id.pl_date, speaker to R.id.title, imageLink to
				// R.id.imageview and link to R.id.webUrl. The maps built here have no link key.
				case 10:
					activity.adapter = new ProgramListAdapter(activity.getApplicationContext(), activity.videos,
							activity.isPad ? R.layout.fragment_pad_program_listitem : R.layout.fragment_program_listitem,
							new String[]{"title", "speaker", "imageLink", "link"},
							new int[]{R.id.pl_date, R.id.title, R.id.imageview, R.id.webUrl});
					activity.videoList.setAdapter(activity.adapter);
					activity.videoList.setOnItemClickListener(new OpenPlaylistListener(activity));
					activity.progressBar.setVisibility(View.GONE);
					break;
			}
			super.handleMessage(msg);
		}

		static class RetryListener implements DialogInterface.OnClickListener {

			private PlaylistHandler handler;

			RetryListener(PlaylistHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Shows the inherited progressDialog, which GetVideo.onPostExecute dismisses when
				// the new fetch ends.
				handler.activity.progressDialog.show();
				new GetVideo(handler.activity, (byte) 0).execute(1000);
			}
		}

		static class CancelListener implements DialogInterface.OnClickListener {

			CancelListener(PlaylistHandler handler) {
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}
	}

	static class OpenPlaylistListener implements AdapterView.OnItemClickListener {

		private YoutubeL1Activity activity;

		OpenPlaylistListener(YoutubeL1Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// Every key of the row's map (speaker, id, title, imageLink) becomes a string extra.
			// YoutubeL2Activity reads id as the playlist to list.
			final HashMap<String, String> map = (HashMap<String, String>) activity.videoList.getItemAtPosition(position);
			Intent it = new Intent(activity, YoutubeL2Activity.class);
			Set<String> keys = map.keySet();
			for (String key : keys) {
				it.putExtra(key, map.get(key));
			}
			activity.startActivity(it);
		}
	}

	static class GetVideo extends AsyncTask {

		private YoutubeL1Activity activity;

		private GetVideo(YoutubeL1Activity activity) {
			this.activity = activity;
		}

		GetVideo(YoutubeL1Activity activity, byte unused) {
			this(activity);
		}

		@Override
		protected Object doInBackground(Object... params) {
			String url = activity.getString(R.string.youtube_api_host) + "/youtube/v3/playlists?part=snippet&channelId=UCexampleChannelId000000&key=YOUR_YOUTUBE_API_KEY&maxResults=50";
			// After a failed fetch, 3000 has already been posted, yet 10 still follows, so the
			// list is bound, possibly empty, along with the retry dialog.
			activity.videos = activity.fetchVideoList(url);
			activity.handler14.sendEmptyMessage(10);
			return "更新完成";
		}

		@Override
		protected void onPostExecute(Object result) {
			String tmp = (String) result;
			// Runs on the main thread after doInBackground and dismisses the progressDialog that a
			// retry showed.
			activity.progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
