/*
 * Tests NavigatingMapV2 with Robolectric's shadow LocationManager. With location off, the screen
 * asks in a dialog whose positive button opens the location settings and whose negative button
 * shows a toast. With a last known GPS fix, it asks SchoolServer for a route and draws a green
 * start marker, a red destination marker and a polyline. The destination comes from string extras,
 * and a default is used without them.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;
import unnamed.MapPoint;

@RunWith(RobolectricTestRunner.class)
public class NavigatingMapV2Test {
	/**
	 * The destination for most tests, as String extras. 23.9630/120.5650 is also the route's end
	 * point asserted below.
	 */
	private static final Intent CAMPUS = new Intent().putExtra("latitude", "23.9630").putExtra("longitude", "120.5650");

	/**
	 * Only the route test starts a server; elsewhere this stays null, hence the null check in
	 * stopServer.
	 */
	private SchoolServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void locationOffAsksToOpenTheSettings() {
		// Only GPS is turned off here, which is enough for the screen to show the ask-to-enable
		// dialog during setup.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		NavigatingMapV2 activity = Robolectric.buildActivity(NavigatingMapV2.class, CAMPUS).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's work finish before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void locationOffCancelledShowsToast() {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Robolectric.buildActivity(NavigatingMapV2.class, CAMPUS).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未開啟定位服務，無法使用本工具!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawsTheServersRouteFromTheCurrentLocation() throws Exception {
		// The server must be up before setup, because the route is requested while the activity
		// starts.
		server = SchoolServer.start();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.9700);
		here.setLongitude(120.5550);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		NavigatingMapV2 activity = Robolectric.buildActivity(NavigatingMapV2.class, CAMPUS).setup().get();
		// Waits up to 100 × 50 ms = 5 s for the polyline to appear.
		for (int i = 0; i < 100 && activity.map.getPolylines().isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Start green (hue 120), destination red (hue 0).
		assertEquals(120.0F, activity.map.getMarkers().get(0).getIcon().hue, 0);
		assertEquals(0.0F, activity.map.getMarkers().get(1).getIcon().hue, 0);
		List<MapPoint> route = activity.map.getPolylines().get(0).getPoints();
		// The server goes along the start's latitude to the destination's longitude, then south.
		assertPoint(23.9700, 120.5550, route.get(0));
		// route.size() / 2 is taken as the corner point, so the route's points must be laid out so
		// that the middle index hits it.
		assertPoint(23.9700, 120.5650, route.get(route.size() / 2));
		assertPoint(23.9630, 120.5650, route.get(route.size() - 1));
		// 1.8 km matches the two legs: 0.0100° of longitude at about 24° N ≈ 1.02 km, plus 0.0070°
		// of latitude ≈ 0.78 km.
		assertEquals("1.8 公里/4 分鐘", activity.infoText.getText().toString());
	}

	@Test
	public void withoutExtrasTheRouteGoesToTheDefaultDestination() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.9700);
		here.setLongitude(120.5550);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		NavigatingMapV2 activity = Robolectric.buildActivity(NavigatingMapV2.class, new Intent()).setup().get();
		// The destination used when the intent has no latitude or longitude extras.
		assertPoint(23.979548, 120.496745, activity.map.getMarkers().get(1).getPosition());
	}

	@Test
	public void withEveryProviderOffTheScreenStillOpensAndAsks() {
		// Every provider the shadow manager knows is disabled, not just GPS. The screen must still
		// show its dialog rather than finish.
		for (String provider : locationManager().getAllProviders())
			shadowOf(locationManager()).setProviderEnabled(provider, false);
		NavigatingMapV2 activity = Robolectric.buildActivity(NavigatingMapV2.class, CAMPUS).setup().get();
		assertEquals("您尚未開啟定位服務，要前往設定頁面啟動定位服務嗎？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(false, activity.isFinishing());
	}

	/**
	 * A tolerance of 1e-5 degrees is about a metre.
	 */
	private static void assertPoint(double latitude, double longitude, MapPoint point) {
		assertEquals(latitude, point.latitude, 1e-5);
		assertEquals(longitude, point.longitude, 1e-5);
	}
}
