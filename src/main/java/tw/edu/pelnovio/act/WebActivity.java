/*
 * Displays a web page or an HTML string from the launching intent's extras inside a WebView, with
 * optional back and route buttons chosen by the title and flags in those extras. onCreate reads
 * the extras and builds the buttons. It then installs a WebViewClient that hands media, phone and
 * PDF URLs to other apps, sends links containing "youtube" to an outside viewer, and keeps all
 * other navigation in the WebView. Settings, zoom scale and cookies are set before the first load,
 * so they apply from the first page on. The back key steps through the WebView's history before
 * the activity's own handling.
 */
package tw.edu.pelnovio.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ImageUtils;

public class WebActivity extends BasicActivity {
	static final String TAG = WebActivity.class.getSimpleName();
	private WebViewClient webViewClient;
	private WebView webView;

	private String url;
	private String title;
	private String scale;
	private Bundle extras;

	@Override
	protected final int getLayoutId() {
		return R.layout.web_act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras; with none, extras is null and the next line throws a
		// NullPointerException.
		extras = getIntent().getExtras();
		this.getApplication();
		url = extras.getString("url");
		Log.d(TAG, "url is " + url);
		title = extras.getString("title");
		scale = extras.getString("scale");
		// 行車路線加入導引路徑的按鈕
		if ("自行開車".equals(title)) {
			addRouteButton();
		}
		// The back button appears when the title equals the how_to string or the "backbtn" extra
		// is exactly "true"; "TRUE" or "yes" leave it hidden.
		if (getResources().getString(R.string.how_to).equals(title)
				|| "true".equals(extras.getString("backbtn"))) {
			Button button = (Button) findViewById(R.id.findback_btn);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ImageUtils.dpToPx(this, 20), ImageUtils.dpToPx(this, 30));
			params.topMargin = ImageUtils.dpToPx(this, 8);
			params.leftMargin = ImageUtils.dpToPx(this, 8);
			button.setLayoutParams(params);
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.nav_back);
			// The nav_back drawable is the whole face of the 20 by 30 dp button, so no label is
			// set.
			button.setText("");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setTextColor(Color.WHITE);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
			button.setOnClickListener(listener);
		}
		// When the title is "自行開車" and this flag is also "true", addRouteButton runs twice on the
		// same view, and the second pass repeats the same setup.
		if ("true".equals(extras.getString("showNavigating"))) {
			addRouteButton();
		}
		if (title != null) {
			setTitle(title);
		}
		findViewById(R.id.image_loading);
		webView = (WebView) findViewById(R.id.webview);
		webViewClient = new WebViewClient() {
			/**
			 * Notify the host application that a page has finished loading.
			 */
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished url is " + url);
				// This uses contains rather than equals, so any URL with "about:blank" anywhere in
				// it clears the view.
				if (url.contains("about:blank")) {
					Log.d(TAG, "onPageFinished url is about:blank ");
					view.clearView();
				}
				// These checks run after the WebView has loaded the URL and match only the exact
				// end of the string, so "a.mp3" goes to an audio player while "a.mp3?x=1" falls
				// through to the default handling.
				if (url.endsWith(".mp3")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "audio/*");
					view.getContext().startActivity(intent);
				} else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/*");
					view.getContext().startActivity(intent);
				} else if (url.startsWith("tel:")) {
					// ACTION_CALL places the call directly instead of opening the dialer with the
					// number filled in.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
					view.getContext().startActivity(intent);
				} else if (url.endsWith(".pdf")) {
					Uri uri = Uri.parse(url);
					//Start Intent of Application(e.g. Adobe reader) to view the PDF
					Intent intent = new Intent(Intent.ACTION_VIEW);
					//Check the corresponded Application to view PDF
					intent.setDataAndType(uri, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					try {
						// When no installed app handles application/pdf, startActivity throws
						// ActivityNotFoundException and the PDF is shown through an online
						// document viewer instead.
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						//If user have not install the Applications to view PDF, the activity is not found
						try {
							//push user to view pdf on web browser
							String redirectURL = "http://docs.google.com/viewer?url=" + URLEncoder.encode(url, "UTF-8") + "&embedded=true";
							// The viewer page is wrapped in a borderless iframe that fills the
							// WebView; the PDF URL is percent-encoded so its own query characters
							// stay inside the url parameter.
							String data = "<iframe src=\"" + redirectURL + "\"" + " width=\"100%\" height=\"100%\"" + " style=\"border: none;\"></iframe>";
							view.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
						} catch (UnsupportedEncodingException e1) {
							// UTF-8 is a charset every Java platform must support, so this branch
							// is not reached in practice.
							e1.printStackTrace();
						}
					} catch (Exception e) {
						Toast.makeText(WebActivity.this, "Unknown error", Toast.LENGTH_SHORT).show();
					}
				} else {
					super.onPageFinished(view, url);
				}
			}

			/**
			 * Report web resource loading error to the host application. These errors usually indicate inability to connect to the server.
			 * 
			 * @param view
			 *        The WebView that is initiating the callback.
			 * @param errorCode
			 *        The error code corresponding to an ERROR_* value.
			 * @param description
			 *        A String describing the error.
			 * @param failingUrl
			 *        The url that failed to load.
			 */
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d(TAG, "errorCode is " + errorCode);
				Log.d(TAG, "description is " + description);
				Log.d(TAG, "failingUrl is " + failingUrl);
				// Replaces the failed page with plain "Page Not Found" text, so the failing URL
				// and error appear only in the log.
				view.loadData("Page Not Found", "text/html", "UTF-8");
			}

			/**
			 * Notify the host application that an SSL error occurred while loading a resource. The host application must call either handler.cancel() or handler.proceed(). Note that the
			 * decision may be retained for use in response to future SSL errors. The default behavior is to cancel the load.
			 * 
			 * @param view
			 *        The WebView that is initiating the callback.
			 * @param handler
			 *        An SslErrorHandler object that will handle the user's response.
			 * @param error
			 *        The SSL error object.
			 * 
			 */
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the load, so a page with any certificate problem is
				// never shown.
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading url is " + url);
				// Matching is by substring, so a URL with "youtube" anywhere, even in its query,
				// leaves the WebView for an outside viewer.
				if (url.contains("youtube")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				} else {
					view.loadUrl(url);
				}
				// Returning true after loadUrl means every link is loaded by this method rather
				// than by the WebView's default handling.
				return true;
			}
		};
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webView.setWebViewClient(webViewClient);

		// add fragment style
		String fillWidth = extras.getString("fillWidth");
		// Only emptiness is checked, so any value, "false" included, turns on overview mode and
		// the wide viewport.
		if (fillWidth != null && !fillWidth.equals("")) {
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
		}

		try {
			if (scale != null) {
				// The extra is read as a whole-number percent: "150" zooms to 150%, while "1.5"
				// throws NumberFormatException, which is caught and leaves the default scale.
				webView.setInitialScale(Integer.parseInt(scale));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// cookies
		CookieSyncManager.createInstance(WebActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies set by loaded pages are kept, so later requests from this WebView can carry
		// them.
		cookieManager.setAcceptCookie(true);

		String loadData = extras.getString("loadData");
		// An HTML string in "loadData" wins over "url"; when it is present, the url extra is never
		// loaded.
		if (loadData != null && !loadData.equals("")) {
			webView.loadDataWithBaseURL(null, loadData, "text/html", "utf-8", null);
		} else {
			// The stored cookies for the URL are only logged here; nothing else reads
			// cookieString.
			String cookieString = cookieManager.getCookie(url);
			if (cookieString != null) {
				Log.d("Cookies 1", cookieString);
			}
			webView.loadUrl(url);
		}
	}

	/**
	 * Make sure that the WebView will work like a browser
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// back is true when the WebView has no history left. With history, the WebView goes
			// back one page and false is returned; without history, true is returned.
			// startTracking marks the press so the matching key-up is seen as tracked.
			boolean back = !webView.canGoBack();
			if (!back) {
				webView.goBack();
			}
			event.startTracking();
			return back;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the 90 by 40 dp route button. Its click opens NavigatingMapV2 with "latitude" and
	 * "longitude" extras, taken as strings from the kianjhang and linsen resources.
	 */
	private void addRouteButton() {
		Button button = (Button) findViewById(R.id.addRoute_btn);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 90), ImageUtils.dpToPx(this, 40));
		params.topMargin = ImageUtils.dpToPx(this, 2);
		button.setLayoutParams(params);
		button.setVisibility(View.VISIBLE);
		button.setBackgroundResource(R.drawable.button_a);
		button.setText("建議路線");
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent().setClass(WebActivity.this, NavigatingMapV2.class);
				intent.putExtra("latitude", getResources().getString(R.string.kianjhang));
				intent.putExtra("longitude", getResources().getString(R.string.linsen));
				startActivity(intent);
			}
		});
	}
}
