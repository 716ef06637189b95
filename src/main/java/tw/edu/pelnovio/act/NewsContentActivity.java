/*
 * Shows one news item from the extras `NewsActivity` copies out of a row map: title, category,
 * date, and the "linkDetail" HTML rendered in a WebView. A button toggles the item in
 * `FavoriteStore` by "msgId". Downloads started inside the page are handed to an ACTION_VIEW
 * intent. The back key walks web history first and reloads the original HTML when that history
 * runs out.
 */
package tw.edu.pelnovio.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FavoriteStore;

public class NewsContentActivity extends BasicActivity {

	WebView webView;

	Button favoriteButton;

	Button docButton;

	/**
	 * Mirrors the store state read in `onCreate`. Each click flips it, and it chooses both the
	 * button label and whether to add or remove.
	 */
	boolean favorited = false;

	FavoriteStore favoriteStore;

	private String publishTime = "";

	Bundle extras;

	/**
	 * Kept so `onKeyDown` can reload the item body after leaving it through links.
	 */
	private StringBuffer htmlBuffer;

	String msgId = "";
	final static String TAG = NewsContentActivity.class.getSimpleName();

	@Override
	protected final int getLayoutId() {
		return R.layout.news_content;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		findViewById(R.id.wrap);
		
		setTitle("");
		extras = getIntent().getExtras();

		msgId = extras.getString("msgId");

		TextView title = (TextView) findViewById(R.id.content_title);

		title.setText("".equals(extras.getString("title")) ? "" : extras
				.getString("title"));
		title.setTextColor(Color.argb(255, 0, 204, 204));
		title.setBackgroundColor(Color.BLACK);

		TextView category = (TextView) findViewById(R.id.news_item_Category);

		category.setText(extras.getString("category"));
		category.setTextColor(Color.BLUE);

		TextView time = (TextView) findViewById(R.id.news_item_time);

		publishTime = extras.getString("time");

		// Only the text before the first space is shown, so a value like "A B" displays as "A".
		time.setText(publishTime.split(" ")[0]);
		time.setTextColor(Color.BLUE);

		favoriteStore = FavoriteStore.getInstance(this);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true); // 支援縮放
		settings.setBuiltInZoomControls(true); // 支援內建縮放(有加號及減號之縮放按鈕控制)
		settings.setJavaScriptEnabled(true); // 啟動Javascript

		htmlBuffer = new StringBuffer();
		// Unescaping runs in this order, so "&amp;lt;" becomes "&lt;" rather than "<".
		// Non-breaking spaces are removed, not replaced.
		htmlBuffer
				.append("<html><body><table><tr><td>"
						+ extras.getString("linkDetail").replaceAll("&lt;", "<")
								.replaceAll("&gt;", ">")
								.replaceAll("&amp;", "&")
								.replaceAll("&nbsp;", "")
						+ "</td></tr><tr><td></td></tr></table></body></html>");

		webView.setDownloadListener(new DownloadListener() { // 下載連結Dialog處理

					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long size) {

						Log.d(TAG, "DownloadListener url is " + url);
						Log.d(TAG, "DownloadListener userAgent is " + userAgent);
						Log.d(TAG, "DownloadListener contentDisposition is "
								+ contentDisposition);
						Log.d(TAG, "DownloadListener mimeType is " + mimetype);
						Log.d(TAG, "DownloadListener size is " + size);

						// Opens the link with its MIME type in whatever app handles it. If none
						// exists the download is only logged.
						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						i.setDataAndType(uri, mimetype);
						try {
							Log.d(TAG, "DownloadListener onDownloadStart and mimetype is "
									+ mimetype);
							startActivity(i); // show dialog
						} catch (ActivityNotFoundException e) {
							Log.d(TAG, "DownloadListener Couldn't find activity to view mimetype: "
									+ mimetype);
						}
					}
				});

		webView.loadDataWithBaseURL(null, htmlBuffer.toString(), "text/html", "utf-8", null);

		favorited = favoriteStore.isFavorite(msgId);

		favoriteButton = (Button) findViewById(R.id.add_favorite);
		favoriteButton.setVisibility(View.VISIBLE);

		if (!favorited)
			favoriteButton.setText("收藏");
		else
			favoriteButton.setText("取消");

		favoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!favorited) {
					// Builds a one-item list holding each `FavoriteStore.keys` value taken from
					// the extras.
					ArrayList favorites = new ArrayList();
					HashMap data = new HashMap();
					for (int i = 0; i < FavoriteStore.keys.length; i++)
						data.put(FavoriteStore.keys[i],
								extras.getString(FavoriteStore.keys[i]));

					favorites.add(data);

					favoriteButton.setEnabled(false);
					favoriteStore.addFavorites(favorites);
					favoriteButton.setEnabled(true);
					favoriteButton.setText("取消");

					favorited = true;
				} else {

					favorited = false;
					favoriteButton.setText("收藏");
					favoriteStore.removeFavorite(msgId);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			// After stepping back, if no history remains, the original HTML is loaded again as the
			// page body.
			if (webView.canGoBack()) {
				webView.goBack();
				if (!webView.canGoBack())
					webView.loadDataWithBaseURL(null, htmlBuffer.toString(),
							"text/html", "utf-8", null);
				return true;
			} else {
				// Both branches consume the first back press, so this method never lets it close
				// the activity.
				event.startTracking();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
