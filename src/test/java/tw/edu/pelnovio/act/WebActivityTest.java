/*
 * Builds WebActivity from hand-made Intents and checks what each extra does: url is loaded into
 * the WebView, loadData goes through loadDataWithBaseURL, fillWidth turns on the wide viewport,
 * and backbtn shows a button that finishes the screen. Every flag is passed as the string "true",
 * not as a boolean. The route button stays hidden for a page titled About. On a 自行開車 page,
 * clicking it starts NavigatingMapV2 with coordinates read from the kianjhang and linsen string
 * resources.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private WebActivity open(Intent intent) {
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrl() {
		WebActivity activity = open(new Intent().putExtra("url", "http://127.0.0.1:18765/about")
				.putExtra("title", "About").putExtra("fillWidth", "true"));
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals("http://127.0.0.1:18765/about", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getUseWideViewPort());
		assertEquals(View.GONE, activity.findViewById(R.id.addRoute_btn).getVisibility());
	}

	@Test
	public void showsLoadData() {
		WebActivity activity = open(new Intent().putExtra("loadData", "<p>Hello</p>"));
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		// Only the data of the recorded call is checked; the base URL and MIME type are left free.
		assertEquals("<p>Hello</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void routeButtonOpensNavigationToCampus() {
		WebActivity activity = open(new Intent().putExtra("url", "http://127.0.0.1:18765/about")
				.putExtra("title", "自行開車"));
		activity.findViewById(R.id.addRoute_btn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NavigatingMapV2.class.getName(), next.getComponent().getClassName());
		assertEquals(activity.getString(R.string.kianjhang), next.getStringExtra("latitude"));
		assertEquals(activity.getString(R.string.linsen), next.getStringExtra("longitude"));
	}

	@Test
	public void backButtonClosesTheScreen() {
		WebActivity activity = open(new Intent().putExtra("url", "http://127.0.0.1:18765/about")
				.putExtra("backbtn", "true"));
		View back = activity.findViewById(R.id.findback_btn);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		// isFinishing turns true once finish has been called, so the click alone closes the
		// screen.
		assertTrue(activity.isFinishing());
	}
}
