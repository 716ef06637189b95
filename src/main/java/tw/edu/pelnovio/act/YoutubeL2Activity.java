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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the videos of one playlist, newest first. Tapping a row opens the video's embed page.
 */
public class YoutubeL2Activity extends BasicActivity {

	static final String				TAG = YoutubeL2Activity.class.getSimpleName();

	ProgressBar progressBar;

	ListView				videoList;
	ArrayList videos;
	SimpleAdapter adapter;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// YoutubeL2Activity$GetVideo lists the playlist of the extra "id", else the fixed one.
		getIntent().getExtras();

		progressBar = (ProgressBar) findViewById(R.id.progress);
		setTitle(getResources().getString(R.string.youtube));

		videoList = (ListView) findViewById(R.id.speaker_list);
		progressBar.setVisibility(View.VISIBLE);

		new YoutubeL2Activity$GetVideo(this, (byte) 0).execute(1000);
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
	/***
	 *解析json的檔案，再按照需求分析出必要的資料，回傳成map object
	 */
	final ArrayList fetchVideoList(String url) {
		// Maps carry speaker (upload time), title, link (video id), type and imageLink. On
		// failure, the maps built so far are returned and handler15 gets 3000.
		final ArrayList result = new ArrayList();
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

					// The buffer grows by each read, so reads of 100 and 37 bytes give 137 bytes.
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
				if (json.length() > 1) {
					JSONObject joGr = new JSONObject(json);
					JSONArray items = joGr.getJSONArray("items");
					// The 'Z' is literal and both formats use the default zone. A time like
					// 10:04:05.000Z is therefore shown as 10:04:05, unshifted. A value without
					// milliseconds throws and ends the loop.
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					// This fixed-width form sorts as text in time order, which the sort in
					// handler15 relies on.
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
								map.put("link", link);
								map.put("type", "youtube");
								// optJSONObject gives null when thumbnails is absent. Such videos
								// are left out instead of failing the parse.
								JSONObject thumbnails = akaMap.optJSONObject("thumbnails");
								//縮圖圖片連結
								if(thumbnails != null) {
									map.put("imageLink", link + "^" + thumbnails.getJSONObject("medium").getString("url"));
									result.add(map);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "Exception:" + e.toString());

				handler15.sendEmptyMessage(3000);
			}
		}
		return result;
	}

	Handler handler15 = new YoutubeL2Activity$1(this);
}
