/*
 * Shared setup for the points-of-interest tests. placePhone grants fine location and resets
 * GpsFacade's singleton. It also enables GPS, with or without a last fix at the campus, and adds
 * an orientation sensor and a camera feature. Tests call it before building a screen. waitFor lets
 * them pump the main looper until a condition holds.
 */
package tw.edu.pelnovio.act;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import unnamed.GpsFacade;
import unnamed.ServerApi;

/** The phone of the points-of-interest tests: GPS on at the campus, a compass and a camera. */
final class PoiFixture {
	/**
	 * The same point as NavigatingMapV2Test's destination.
	 */
	static final double LATITUDE = 23.9630, LONGITUDE = 120.5650;

	static void placePhone(boolean withFix) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// GpsFacade keeps the LocationManager of the first screen that asked; each test has its own.
		Field instance = GpsFacade.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static instance makes the next screen's request pick up this test's
		// LocationManager.
		instance.set(null, null);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// withFix false stores a null last location, so screens start with no fix.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, withFix ? at(LATITUDE, LONGITUDE) : null);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamped with the current time rather than left at zero.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The server's points as the list screen passes them on. */
	static ArrayList serverDataList() throws Exception {
		// Asks the running SchoolServer for the poi_list path with no parameters, through the
		// ServerApi singleton.
		return ServerApi.getInstance().request(
				RuntimeEnvironment.getApplication().getString(R.string.poi_list), new HashMap());
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Unlike the NewsActivityTest helper, it does not assert. After 100 tries it simply
		// returns, so callers must check the outcome themselves.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
