/*
 * Builds ARViewActivity from the fixture's points with type 6 and checks its bubbles, the ARMaker
 * views in the AR layout's private makers list. It aims the compass at a point and taps its
 * bubble, checks bubble sizes and checks the intent to the map. Orientation readings reach the
 * screen as TYPE_ORIENTATION events sent through the shadow SensorManager.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;

import server.SchoolServer;
import tw.edu.pelnovio.ar.gui.ARMaker;
import unnamed.ImageUtils;
import unnamed.PoiData;

// The bubbles off the screen need real drawing; the legacy canvas fails on a bitmap that overhangs it.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ARViewActivityTest {
	private SchoolServer server;
	private ARViewActivity activity;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		PoiFixture.placePhone(true);
		// btnLeft 0 and btnRight 8 are View.VISIBLE and View.GONE; x and these values are expected
		// back on the intent to the map.
		Intent intent = new Intent().putExtra("serverDataList", PoiFixture.serverDataList()).putExtra("type", 6)
				.putExtra("x", 40).putExtra("btnLeft", 0).putExtra("btnRight", 8);
		activity = Robolectric.buildActivity(ARViewActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void oneBubblePerPointOfTheTypeAndATapOpensIt() throws Exception {
		Field field = activity.arLayout.getClass().getDeclaredField("makers");
		field.setAccessible(true);
		// The private list is read by reflection: one ARMaker per point of the type, and poiList
		// holds the same three points.
		List makers = (List) field.get(activity.arLayout);
		assertEquals(3, makers.size());
		assertEquals(3, activity.poiList.size());
		ARMaker nearest = (ARMaker) makers.get(0);
		assertEquals("健康中心", nearest.title);

		// Facing the nearest point puts its bubble in the middle of the screen.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Using the point's bearing as the azimuth makes the phone face it straight on.
		float heading = (float) ((PoiData) activity.poiList.get(0)).bearing;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { heading, 0, 0 }).build());
		// One draw lays the bubbles out, giving each one bounds to aim the touch at.
		activity.arLayout.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN at the bubble's centre is enough to open the POI screen.
		activity.arLayout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				nearest.bounds.centerX(), nearest.bounds.centerY(), 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoiContentViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("健康中心", next.getStringExtra("title"));
	}

	@Test
	public void aPointWithoutATypeIsLeftOut() throws Exception {
		ArrayList points = PoiFixture.serverDataList();
		((HashMap) points.get(0)).put("type", ""); // the list screen's form of a point without a type
		ARViewActivity view = Robolectric.buildActivity(ARViewActivity.class, new Intent()
				.putExtra("serverDataList", points).putExtra("type", 6).putExtra("x", 40)).setup().get();
		// Still three: the point whose type is an empty string is dropped along with the other
		// types.
		assertEquals(3, view.poiList.size());
	}

	@Test
	public void bubblesAreLaidOutAtTheirDrawnSizeAndOneWithoutTitleDraws() throws Exception {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// A heading reading makes the layout place its bubbles.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { 10, 0, 0 }).build());
		Field field = activity.arLayout.getClass().getDeclaredField("makers");
		field.setAccessible(true);
		for (Object item : (List) field.get(activity.arLayout)) {
			ARMaker maker = (ARMaker) item;
			// Each bubble measures 120 by 50 dp, converted to pixels the same way the app converts
			// them.
			assertEquals(ImageUtils.dpToPx(activity, 120), maker.getWidth());
			assertEquals(ImageUtils.dpToPx(activity, 50), maker.getHeight());
		}
		ARMaker untitled = new ARMaker(activity);
		untitled.unit = "m";
		// A bubble whose title was never set, with only a unit; drawing it must not throw.
		untitled.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void mapButtonGoesBackWithTheListAndTheTabStrip() {
		activity.findViewById(R.id.map).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ARMapV2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(6, next.getIntExtra("type", -1));
		assertEquals(40, next.getIntExtra("x", -1));
		assertEquals(8, next.getIntExtra("btnRight", -1));
		// The AR screen finishes when it hands over to the map.
		assertTrue(activity.isFinishing());
	}
}
