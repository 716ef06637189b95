/*
 * Drives ARListActivity against a SchoolServer started for each test, with PoiFixture supplying
 * the phone's location, the point list and a polling wait. Rows are HashMaps read back through the
 * adapter. The tests cover nearest-first sorting and re-sorting on a new fix, tab filtering, the
 * row and map intents, the cached list when the server is down, and closing when there is no
 * location.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ARListActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		// true gives the phone a location; withoutALocationTheScreenCloses calls it with false
		// instead.
		PoiFixture.placePhone(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ARListActivity openList() throws Exception {
		final ARListActivity activity = Robolectric.buildActivity(ARListActivity.class).setup().get();
		// Rows are read only after the adapter exists, since the list is filled after the server
		// call.
		PoiFixture.waitFor(() -> activity.adapter != null);
		return activity;
	}

	private static List<String> column(ARListActivity activity, String key) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < activity.adapter.getCount(); i++)
			values.add((String) ((HashMap) activity.adapter.getItem(i)).get(key));
		return values;
	}

	@Test
	public void listsTheLandmarksNearestFirstAndFollowsTheLocation() throws Exception {
		ARListActivity activity = openList();
		assertEquals(List.of("健康中心", "校史館", "鐘樓"), column(activity, "title"));
		// Rows sort nearest first. Under a kilometre the distance shows in whole metres, beyond it
		// in kilometres with one decimal, as in 1.3km.
		assertEquals(List.of("102m", "525m", "1.3km"), column(activity, "d"));

		// Walking to the bell tower re-sorts the rows with the new distances.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A new fix at the bell tower's own coordinates; the list re-sorts when the location
		// listener receives it.
		shadowOf(locations).simulateLocation(PoiFixture.at(23.9750, 120.5650));
		PoiFixture.waitFor(() -> "鐘樓".equals(column(activity, "title").get(0)));
		assertEquals(List.of("鐘樓", "校史館", "健康中心"), column(activity, "title"));
		// Standing on the point gives a distance of zero, printed as 0m.
		assertEquals("0m", column(activity, "d").get(0));
	}

	@Test
	public void aTypeTabShowsOnlyThatType() throws Exception {
		ARListActivity activity = openList();
		activity.findViewById(R.id.buttonType2).performClick(); // 醫 = type 1
		assertEquals(List.of("圖書館"), column(activity, "title"));
	}

	@Test
	public void aRowOpensThePoiScreenWithItsValues() throws Exception {
		ARListActivity activity = openList();
		ListView listView = (ListView) activity.findViewById(R.id.listview1);
		// Position 1 is the second row after sorting, the history hall.
		listView.performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoiContentViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("校史館", next.getStringExtra("title"));
		// Coordinates pass through as the server's strings; the trailing zero in 23.9660 shows
		// they were not reparsed as doubles.
		assertEquals("23.9660", next.getStringExtra("latitude"));
		assertEquals("history_hall.wav", next.getStringExtra("voiceFileName"));
		assertEquals("2013-10-09 09:00:00", next.getStringExtra("datetime"));
		assertEquals("學校的歷史", next.getStringExtra("description"));
		assertEquals("建校以來的照片與文物。", next.getStringExtra("content"));
	}

	@Test
	public void aPointWithoutATypeIsLeftOutOfEveryTab() throws Exception {
		ArrayList points = PoiFixture.serverDataList();
		((HashMap) points.get(0)).remove("type"); // 行政大樓, type 0
		// Handed in through the intent with type 6, which lists the same three titles as the
		// server-fed screen.
		ARListActivity activity = Robolectric.buildActivity(ARListActivity.class,
				new Intent().putExtra("serverDataList", points).putExtra("type", 6)).setup().get();
		assertEquals(List.of("健康中心", "校史館", "鐘樓"), column(activity, "title"));
		activity.findViewById(R.id.buttonType1).performClick(); // 食 = type 0
		// The type-0 tab now shows nothing: the point without a type matches no tab, and no other
		// type-0 point is left.
		assertEquals(List.of(), column(activity, "title"));
	}

	@Test
	public void distancesListWhereDigitsAreNative() throws Exception {
		Locale locale = Locale.getDefault();
		// Under ar-EG, locale-aware formatting would give Arabic-Indic digits, yet the rows must
		// still show ASCII digits. The finally block restores the default for later tests.
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		try {
			assertEquals(List.of("102m", "525m", "1.3km"), column(openList(), "d"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void mapButtonPassesTheListAndType() throws Exception {
		ARListActivity activity = openList();
		activity.findViewById(R.id.mapBtn).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ARMapV2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("type", -1));
		// All nine fixture points go to the map, not only the three rows shown.
		assertEquals(9, ((ArrayList) next.getSerializableExtra("serverDataList")).size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serverDownShowsTheCachedListAndOffersARetry() throws Exception {
		openList().finish(); // caches the reply
		// With the server stopped the next fetch fails, so the rows can only come from the reply
		// cached by the first open.
		server.stop();
		ARListActivity activity = openList();
		assertEquals(List.of("健康中心", "校史館", "鐘樓"), column(activity, "title"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("目前連線錯誤"));
		// Restarted so tearDown has a running server to stop.
		server = SchoolServer.start();
	}

	@Test
	public void withoutALocationTheScreenCloses() throws Exception {
		PoiFixture.placePhone(false);
		ARListActivity activity = Robolectric.buildActivity(ARListActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		// With no fix the screen shows this toast and finishes.
		assertEquals("無法取得GPS資料,請確定GPS及網路已開啟", ShadowToast.getTextOfLatestToast());
	}
}
