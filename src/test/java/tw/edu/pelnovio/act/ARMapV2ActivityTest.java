/*
 * Starts ARMapV2Activity with the fixture's point list and type 6 and inspects its markers through
 * activity.map. It checks the markers for a tab, that tapping an info window opens the POI screen,
 * that a point without a type matches no tab, and the intent back to the list.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;
import unnamed.MapMarker;

@RunWith(RobolectricTestRunner.class)
public class ARMapV2ActivityTest {
	private SchoolServer server;
	private ARMapV2Activity activity;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		PoiFixture.placePhone(true);
		Intent intent = new Intent().putExtra("serverDataList", PoiFixture.serverDataList()).putExtra("type", 6);
		activity = Robolectric.buildActivity(ARMapV2Activity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private List<String> markerTitles() {
		List<String> titles = new ArrayList<String>();
		for (MapMarker marker : activity.map.getMarkers())
			titles.add(marker.getTitle());
		return titles;
	}

	@Test
	public void showsTheTypesPointsAndAnInfoWindowTapOpensThePoiScreen() {
		assertEquals(List.of("健康中心", "校史館", "鐘樓"), markerTitles());
		assertEquals(23.9750, activity.map.getCameraTarget().latitude, 1e-9);

		// The stand-in lists each marker's info window in the map fragment's view.
		ArrayList<View> infoWindows = new ArrayList<View>();
		// Finds every view in the map fragment whose text is that title; the first is the history
		// hall's info window.
		activity.getSupportFragmentManager().findFragmentById(R.id.maps).getView()
				.findViewsWithText(infoWindows, "校史館", View.FIND_VIEWS_WITH_TEXT);
		infoWindows.get(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoiContentViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("校史館", next.getStringExtra("title"));
		assertEquals("學校的歷史", next.getStringExtra("description"));
		// The image travels as the file name from the server data, not as a loaded picture.
		assertEquals("history_hall.png", next.getStringExtra("image"));
	}

	@Test
	public void aTabReplacesTheMarkers() {
		activity.findViewById(R.id.tabbutton4).performClick(); // 住 = type 2
		assertEquals(List.of("學生餐廳"), markerTitles());
	}

	@Test
	public void aPointWithoutATypeIsLeftOutOfEveryTab() throws Exception {
		ArrayList points = PoiFixture.serverDataList();
		((HashMap) points.get(0)).remove("type"); // 行政大樓, type 0
		activity = Robolectric.buildActivity(ARMapV2Activity.class,
				new Intent().putExtra("serverDataList", points).putExtra("type", 6)).setup().get();
		assertEquals(List.of("健康中心", "校史館", "鐘樓"), markerTitles());
		activity.findViewById(R.id.tabbutton2).performClick(); // 食 = type 0
		// Even the type-0 tab is empty once its only point loses its type.
		assertEquals(List.of(), markerTitles());
	}

	@Test
	public void listButtonGoesBackWithTheTypeShown() {
		activity.findViewById(R.id.tabbutton2).performClick(); // 食 = type 0
		activity.findViewById(R.id.list).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ARListActivity.class.getName(), next.getComponent().getClassName());
		// The list screen opens on the tab last chosen here, type 0, with btnLeft hidden.
		assertEquals(0, next.getIntExtra("type", -1));
		assertEquals(View.GONE, next.getIntExtra("btnLeft", -1));
	}
}
