/*
 * Lists the videos of one playlist, newest first, and opens a tapped video's embed player through
 * an ACTION_VIEW intent. The playlist comes from the "id" extra that YoutubeL1Activity passes,
 * else from a fixed id. GetVideo builds the playlistItems request on a worker thread, stores
 * fetchVideoList's maps in videos and posts message 10 to handler15. The handler then sorts by the
 * formatted publish time, reverses the list, and binds the adapter on the main thread. A failed
 * fetch posts 3000 first, which offers a retry dialog.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ProgramListAdapter;

public class YoutubeL2Activity extends BasicActivity {

	static final String				TAG = YoutubeL2Activity.class.getSimpleName();

	ProgressBar progressBar;

	ListView				videoList;
	/**
	 * Written by the GetVideo worker before message 10 and sorted in place by handler15 on the
	 * main thread.
	 */
	ArrayList videos;
	SimpleAdapter adapter;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// GetVideo lists the playlist of the extra "id", else the fixed one.
		getIntent().getExtras();

		progressBar = (ProgressBar) findViewById(R.id.progress);
		setTitle(getResources().getString(R.string.youtube));

		videoList = (ListView) findViewById(R.id.speaker_list);
		progressBar.setVisibility(View.VISIBLE);

		new GetVideo(this, (byte) 0).execute(1000);
	}

	@Override
	protected void onPause() {
		// Sends work code 1015 to LoadImageService each time the screen pauses.
		Intent intent = new Intent();
		intent.setAction(LoadImageService.serviceAction);
		intent.putExtra("work", 1015);
		sendBroadcast(intent);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resets the service and sets its cache directory before starting it.
		LoadImageService.reset();
		LoadImageService.setCacheDir(getString(R.string.app_id));
		Intent intent = new Intent(this, LoadImageService.class);
		startService(intent);
		super.onResume();
	}
	/***
	 *解析json的檔案，再按照需求分析出必要的資料，回傳成map object
	 */
	final ArrayList fetchVideoList(String url) {
		// Maps are added in item order. On an exception the maps gathered before it are still
		// returned.
		final ArrayList result = new ArrayList();
		// Without network, the method posts 2000 to the inherited handler and returns an empty
		// list.
		if (!isNetworkAvailable())
			handler.sendEmptyMessage(2000);
		else {
			try {
				// 產生 URL 物件
				URL mURL = new URL(url);
				// 開啟URL
				URLConnection conn = mURL.openConnection();
				// 取得網路回應,讀取其資料
				InputStream in = conn.getInputStream();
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
					int len;
					int bufferLen = 0;

					// Each read copies the old buffer into one len bytes larger, so reads of 100
					// and 40 give 140 bytes. The loop stops when read returns -1.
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
				// A body of zero or one characters skips parsing and yields an empty list.
				if (json.length() > 1) {
					JSONObject joGr = new JSONObject(json);
					JSONArray items = joGr.getJSONArray("items");
					// Both formats use the default time zone and match Z as a literal, so the
					// clock fields are copied without any shift. A publishedAt without the three
					// millisecond digits makes parse throw, which ends the loop in the catch.
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					SimpleDateFormat outFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					for (int i = 0; i < items.length(); i++) {
						HashMap map = new HashMap();
						// 檢查是否有key、values為null.
						if (!items.isNull(i)) {
							JSONObject itemTerm = items.getJSONObject(i);
							// 檢查是否有key、values為null.
							if(itemTerm.has("id")) {
								JSONObject akaMap = itemTerm.getJSONObject("snippet");
								//影片上架日期
								map.put("speaker",outFmt.format(fmt.parse(akaMap.getString("publishedAt"))));
								//影片名字
								map.put("title", akaMap.getString("title"));
								//youtube id
								String link = akaMap.getJSONObject("resourceId").getString("videoId");
								// link is the snippet's resourceId.videoId, not the item's id, and
								// OpenVideoListener builds the player address from it.
								map.put("link", link);
								map.put("type", "youtube");
								// Items without a thumbnails object are left out of the list
								// entirely.
								JSONObject thumbnails = akaMap.optJSONObject("thumbnails");
								//縮圖圖片連結
								if(thumbnails != null) {
									// imageLink is the video id and the medium thumbnail url
									// joined by '^'. For example, id V1 and url U give "V1^U".
									map.put("imageLink", link + "^" + thumbnails.getJSONObject("medium").getString("url"));
									result.add(map);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "Exception:" + e.toString());

				// Posted before GetVideo posts 10, so the dialog and the possibly partial list
				// both appear.
				handler15.sendEmptyMessage(3000);
			}
		}
		return result;
	}

	/**
	 * Built on the main thread with the activity, so handleMessage runs there even when the worker
	 * sends.
	 */
	Handler handler15 = new VideoListHandler(this);

	static class VideoListHandler extends Handler {

		YoutubeL2Activity activity;

		VideoListHandler(YoutubeL2Activity activity) {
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
				// Sorting uses speaker, which holds yyyy-MM-dd HH:mm:ss text. Its fixed width and
				// zero padding make string order match time order, so after the reverse the newest
				// video comes first.
				case 10:
					//按照上架日期排序
					Collections.sort(activity.videos, new PublishDateComparator(activity));
					//從舊到新改成從新到舊
					Collections.reverse(activity.videos);
					activity.adapter = new ProgramListAdapter(activity.getApplicationContext(), activity.videos,
							activity.isPad ? R.layout.fragment_pad_program_listitem : R.layout.fragment_program_listitem,
							new String[]{"title", "speaker", "imageLink", "link"},
							new int[]{R.id.pl_date, R.id.title, R.id.imageview, R.id.webUrl});
					activity.videoList.setAdapter(activity.adapter);
					activity.videoList.setOnItemClickListener(new OpenVideoListener(activity));
					activity.progressBar.setVisibility(View.GONE);
					break;
			}
			super.handleMessage(msg);
		}

		static class RetryListener implements DialogInterface.OnClickListener {

			private VideoListHandler handler;

			RetryListener(VideoListHandler handler) {
				this.handler = handler;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Shows the inherited progressDialog. The new GetVideo dismisses it in
				// onPostExecute.
				handler.activity.progressDialog.show();
				new GetVideo(handler.activity, (byte) 0).execute(1000);
			}
		}

		static class CancelListener implements DialogInterface.OnClickListener {

			CancelListener(VideoListHandler handler) {
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}
	}

	/**
	 * Orders row maps by their speaker strings.
	 */
	static class PublishDateComparator implements Comparator {

		PublishDateComparator(YoutubeL2Activity activity) {
		}

		@Override
		public int compare(Object arg0, Object arg1) {

			HashMap _map0 = (HashMap) arg0;
			HashMap _map1 = (HashMap) arg1;
			// Every map fetchVideoList adds has a speaker. If either side lacks one, the pair
			// compares equal.
			if (_map0.get("speaker") != null && _map1.get("speaker") != null) {
				return ((String)_map0.get("speaker")).compareTo((String)_map1.get("speaker"));
			} else {
				return 0;
			}
		}
	}

	static class OpenVideoListener implements AdapterView.OnItemClickListener {

		private YoutubeL2Activity activity;

		OpenVideoListener(YoutubeL2Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// Reads the row's map from the list, so position indexes the sorted, reversed videos.
			final HashMap<String, String> map = (HashMap<String, String>) activity.videoList.getItemAtPosition(position);
			String type = map.get("type");
			String link = map.get("link");
			// The player address is built from the video id in link, with autoplay requested in
			// the query.
			Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/embed/"+link+"?autoplay=1"));
			activity.startActivity(it);
		}
	}

	static class GetVideo extends AsyncTask {

		private YoutubeL2Activity activity;

		private GetVideo(YoutubeL2Activity activity) {
			this.activity = activity;
		}

		GetVideo(YoutubeL2Activity activity, byte unused) {
			this(activity);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The id extra is a playlist id from YoutubeL1Activity's row map.
			String id = activity.getIntent().hasExtra("id") ? activity.getIntent().getStringExtra("id") : "UUexampleChannelId000000";
			String url = activity.getString(R.string.youtube_api_host) + "/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=" + id + "&key=YOUR_YOUTUBE_API_KEY";
			activity.videos = activity.fetchVideoList(url);
			// API key is masked before logging
			Log.d(YoutubeL2Activity.TAG, "url :" + url.replaceAll("key=[^&]*", "key=***"));
			// Sent even when the fetch failed, so the list is bound in every case.
			activity.handler15.sendEmptyMessage(10);
			return "更新完成";
		}

		@Override
		protected void onPostExecute(Object result) {
			String tmp = (String) result;
			// Runs on the main thread once doInBackground returns and dismisses any progressDialog
			// a retry opened.
			activity.progressDialog.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
