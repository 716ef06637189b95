/*
 * Tests NewsActivity's paged news list served by SchoolServer. The first page holds 15 rows, and
 * scrolling to the end appends the next page. Tab buttons switch category, and an offline start
 * shows the cached page with a warning. Favourites are added and removed through
 * NewsContentActivity and listed by the Button05 tab, and a failed fetch offers a retry dialog.
 * Tests read the activity's adapterList, listView, page and isLoading fields directly. Two tests
 * divert AsyncTask work into a list so that a load can finish after the screen is destroyed.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.SchoolServer;
import unnamed.FavoriteStore;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	private SchoolServer server;

	@Before
	public void startServer() {
		// Started per test. aFetchErrorOffersRetry stops it and reassigns the field, so @After
		// always stops the live one.
		server = SchoolServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 200 × 25 ms = 5 s, running the main looper each time. It then asserts, so a
	 * timeout fails the test instead of letting it continue.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Each row is a raw HashMap keyed by "msgId".
	 */
	private static String msgId(NewsActivity news, int row) {
		return (String) ((HashMap) news.adapterList.get(row)).get("msgId");
	}

	/** The news screen, once its first list is shown. */
	private static NewsActivity open(ActivityController<NewsActivity> controller) throws InterruptedException {
		final NewsActivity news = controller.setup().get();
		waitFor(() -> news.adapterList != null);
		return news;
	}

	/**
	 * Reads the rendered row view, so the row must be laid out. child counts among the visible
	 * children.
	 */
	private static String shownTitle(NewsActivity news, int child) {
		return ((TextView) news.listView.getChildAt(child).findViewById(R.id.news_item_title)).getText().toString();
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPage() throws Exception {
		final NewsActivity news = open(Robolectric.buildActivity(NewsActivity.class));
		// Ids descend from 1020. 15 rows run from 1020 to 1006 at index 14, and page 2 adds five
		// more starting with 1005, for 20 in all.
		assertEquals(15, news.adapterList.size());
		assertEquals("1020", msgId(news, 0));
		assertEquals("行政公告 第 20 則：本週辦公時間調整", shownTitle(news, 0));
		// A large fling reaches the last row, which triggers the next-page request.
		news.listView.fling(20000);
		waitFor(() -> news.adapterList.size() == 20);
		assertEquals("1006", msgId(news, 14));
		assertEquals("1005", msgId(news, 15));
		assertEquals(2, news.page);
	}

	@Test
	public void leavingWhileTheNextPageLoadsDoesNotCrash() throws Exception {
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class);
		final NewsActivity news = open(controller);
		List<Runnable> pending = new ArrayList<Runnable>();
		// From here on, AsyncTask work is collected in pending instead of run, so the page-2 fetch
		// is held.
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		news.listView.fling(20000);
		// isLoading turns true as soon as the next page is requested, before the held task runs.
		waitFor(() -> news.isLoading);
		controller.pause().stop().destroy();
		// The held fetch runs only after the activity is destroyed. Its result is delivered by the
		// idle below, and the test passes if nothing throws.
		pending.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void leavingAsTheFirstPageArrivesDoesNotCrash() throws Exception {
		List<Runnable> pending = new ArrayList<Runnable>();
		// Diverted before setup, so the first-page fetch queued during setup is pending.get(0).
		ShadowPausedAsyncTask.overrideExecutor(pending::add);
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
		// The fetch runs before destroy, but its result reaches the destroyed screen only at the
		// idle.
		pending.get(0).run();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTabShowsItsCategory() throws Exception {
		final NewsActivity news = open(Robolectric.buildActivity(NewsActivity.class));
		// Button03 shows a category of three rows, with 3003 first.
		news.findViewById(R.id.Button03).performClick();
		waitFor(() -> news.adapterList.size() == 3);
		assertEquals("3003", msgId(news, 0));
		assertEquals("招生說明 第 3 梯次報名開始", shownTitle(news, 0));
		// The list shows the full timestamp after a "日期:" prefix.
		assertEquals("日期:2013-10-25 10:00:00", ((TextView) news.listView.getChildAt(0)
				.findViewById(R.id.news_item_time)).getText().toString());
	}

	@Test
	public void offlineShowsTheCachedPage() throws Exception {
		// The first visit fetches the page and finishes. The second, with no active network, still
		// shows those 15 rows, so the first visit's page must have been kept.
		open(Robolectric.buildActivity(NewsActivity.class)).finish();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		NewsActivity news = open(Robolectric.buildActivity(NewsActivity.class));
		assertEquals(15, news.adapterList.size());
		assertEquals("行政公告 第 20 則：本週辦公時間調整", shownTitle(news, 0));
		assertEquals("目前無法連上網路", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aFavouriteAddedOnTheItemIsListedThenRemoved() throws Exception {
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class);
		NewsActivity news = open(controller);
		// Robolectric only records the started intent, so the content screen is built from it by
		// hand.
		news.listView.performItemClick(news.listView.getChildAt(0), 0, 0);
		Intent item = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), item.getComponent().getClassName());
		NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, item).setup().get();
		assertEquals("行政公告 第 20 則：本週辦公時間調整",
				((TextView) content.findViewById(R.id.content_title)).getText().toString());
		assertEquals("一般行政", ((TextView) content.findViewById(R.id.news_item_Category)).getText().toString());
		// The content screen shows the date only, unlike the list's full timestamp.
		assertEquals("日期:2013-10-28", ((TextView) content.findViewById(R.id.news_item_time)).getText().toString());
		assertTrue(shadowOf((WebView) content.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains(
				"<p>行政公告 第 20 則：本週辦公時間調整</p><a href=\"http://127.0.0.1:18765/news/1020\">全文</a>"));
		Button favourite = (Button) content.findViewById(R.id.add_favorite);
		assertEquals("收藏", favourite.getText().toString());
		// The label flips from 收藏 to 取消 once the item is a favourite.
		favourite.performClick();
		assertEquals("取消", favourite.getText().toString());

		news.findViewById(R.id.Button05).performClick();
		// The favourites list is filled at once, but its row views exist only after the idle.
		assertEquals(1, news.adapterList.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("行政公告 第 20 則：本週辦公時間調整", shownTitle(news, 0));

		news.listView.performItemClick(news.listView.getChildAt(0), 0, 0);
		content = Robolectric.buildActivity(NewsContentActivity.class, shadowOf(news).getNextStartedActivity())
				.setup().get();
		favourite = (Button) content.findViewById(R.id.add_favorite);
		assertEquals("取消", favourite.getText().toString());
		favourite.performClick();
		assertEquals("收藏", favourite.getText().toString());
		// The removal shows up only after pause and resume rebuild the favourites list.
		controller.pause().resume();
		assertEquals(0, news.adapterList.size());
	}

	@Test
	public void aFetchErrorOffersRetry() throws Exception {
		// With the server down before setup, the first fetch fails and the retry dialog appears.
		server.stop();
		final NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("選擇重新連線或取消連線", shadowOf(dialog).getMessage());
		// The server is restarted before the positive button is pressed, so the retry gets the
		// usual 15 rows.
		server = SchoolServer.start();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> news.adapterList != null && news.adapterList.size() == 15);
	}

	@Test
	public void tabIndexFiveOpensTheFavourites() throws Exception {
		ArrayList rows = new ArrayList();
		HashMap row = new HashMap();
		row.put("msgId", "2006");
		row.put("title", "學術講座 第 6 場：資訊安全與生活");
		row.put("updateDateTime", "2013-10-27 14:00:00");
		rows.add(row);
		// Favourites are seeded directly in FavoriteStore before the screen opens. The tabIndex
		// extra is the String "5", not an int.
		FavoriteStore.getInstance(RuntimeEnvironment.getApplication()).addFavorites(rows);
		NewsActivity news = open(Robolectric.buildActivity(NewsActivity.class,
				new Intent().putExtra("tabIndex", "5")));
		assertEquals(1, news.adapterList.size());
		assertEquals("2006", msgId(news, 0));
	}
}
