package tw.edu.pelnovio.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the playlists of one channel. Tapping a row opens YoutubeL2Activity and passes that row's
 * map as extras.
 */
public class YoutubeL1Activity extends BasicActivity {

	private static final String TAG = YoutubeL1Activity.class.getSimpleName();

	ListView				videoList;
	ProgressBar				progressBar;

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

		// The fetch runs off the main thread. Its result reaches the list through handler14 as
		// message 10.
		new YoutubeL1Activity$GetVideo(this, (byte) 0).execute(1000);
	}

	@Override
	protected void onPause() {
		Intent intent = new Intent();
		intent.setAction(LoadImageService.serviceAction);
		intent.putExtra("work", 1015);
		sendBroadcast(intent);
		super.onPause();
	}

	@Override
	protected void onResume() {
		LoadImageService.reset();
		LoadImageService.setCacheDir(getString(R.string.app_id));
		Intent intent = new Intent(this, LoadImageService.class);
		startService(intent);
		super.onResume();
	}


	/**
	 * Returns maps with the keys speaker, id, title and imageLink, never null. The list is empty
	 * when offline. If an item fails to parse, the maps added before it are kept and handler14
	 * gets 3000.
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

					// Each read grows buffer by the bytes just read. For example, reads of 100 and
					// 37 bytes give buffers of 100, then 137. The loop stops when read returns -1.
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
				// An empty body skips parsing and yields an empty list.
				if (json.length() > 1) {
					JSONObject joGr = new JSONObject(json);
					JSONArray items = joGr.getJSONArray("items");
					// Null entries and entries without id are skipped. A missing snippet, title or
					// thumbnail throws and ends the whole loop.
					for (int i = 0; i < items.length(); i++) {
						HashMap map = new HashMap();
						// 檢查是否有key、values為null.
						if (!items.isNull(i)) {
							JSONObject itemTerm = items.getJSONObject(i);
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
								// imageLink is the id and the medium thumbnail url joined by "^".
								map.put("imageLink", link+"^"+thumbnails.getJSONObject("medium").getString("url"));
								result.add(map);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "Exception:" + e.toString());
				try {
					if (in != null) in.close();
				} catch (Exception closing) {
				}

				handler14.sendEmptyMessage(3000);
			}
		}
		return result;
	}

	Handler handler14 = new YoutubeL1Activity$1(this);
}
