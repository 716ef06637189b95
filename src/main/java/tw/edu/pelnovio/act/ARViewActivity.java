/*
 * onCreate reads the extras, takes the last known location and builds poiList with nearbyPois. It
 * then stacks three layers into the frame at indexes 0 to 2: the camera view, an ARLayout with one
 * marker per point, and the radar. compassListener turns the radar and is registered only between
 * onResume and onPause, while switchListener hands serverDataList and poiType on to the list or
 * map screen. When no location is known, onCreate finishes before any of the views exist, which is
 * why onResume and onDestroy test them for null.
 */
package tw.edu.pelnovio.act;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tw.edu.pelnovio.ar.gui.ARLayout;
import tw.edu.pelnovio.ar.gui.ARMaker;
import tw.edu.pelnovio.ar.gui.AugmentedView;
import unnamed.CanvasPainter;
import unnamed.CoordinateUtils;
import unnamed.GpsFacade;
import unnamed.ImageUtils;
import unnamed.LatLng2;
import unnamed.PoiData;

/**
 * AR screen: the camera preview with one bubble per point of the chosen type, placed by its
 * bearing around the compass heading, and a small radar of the same points. The list and map
 * buttons go back with the extras this screen was started with.
 */
public class ARViewActivity extends Activity {
	static final String TAG = ARViewActivity.class.getSimpleName();

	Bundle extras;
	ArrayList serverDataList;
	/**
	 * Overwritten in onCreate; Bundle.getInt gives 0, not this default, when the "type" extra is
	 * missing.
	 */
	int poiType = 6;
	List poiList; // 此類別的景點, 由近到遠
	CustomCameraView cameraView;
	ARLayout arLayout;
	AugmentedView radarView;
	SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window changes come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ar_view);
		extras = getIntent().getExtras();
		serverDataList = (ArrayList) extras.getSerializable("serverDataList");
		poiType = extras.getInt("type");
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		findViewById(R.id.list).setOnClickListener(switchListener);
		findViewById(R.id.map).setOnClickListener(switchListener);

		Location location = GpsFacade.getInstance(getApplicationContext()).getLastLocation();
		// Without a fix, the toast explains why, and finish plus return leave the camera view, the
		// markers and the radar null.
		if (location == null) {
			Toast toast = Toast.makeText(this, "無法取得GPS資料,請確定GPS及網路已開啟", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
			return;
		}
		// Markers and radar are filled from this list, so they get the points nearest first.
		poiList = nearbyPois(new LatLng2(location.getLatitude(), location.getLongitude()));

		// 相機畫面在最下層, 其上為景點標籤與雷達, 按鈕列在最上
		FrameLayout frame = (FrameLayout) findViewById(R.id.ar_view_layout);
		cameraView = new CustomCameraView(this);
		frame.addView(cameraView, 0);
		arLayout = new ARLayout(this);
		arLayout.showOverlay = false;
		arLayout.setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());
		arLayout.setyBaseUnit(ImageUtils.dpToPx(this, 20));
		arLayout.setyUnit(ImageUtils.dpToPx(this, 55));
		for (Object item : poiList) {
			PoiData poi = (PoiData) item;
			ARMaker maker = new ARMaker(this);
			maker.title = poi.title;
			maker.description = poi.description;
			maker.image = poi.image;
			// Math.round gives whole metres, e.g. 123.6 becomes 124.
			maker.distance = Math.round(poi.distance);
			maker.unit = poi.distanceUnit;
			maker.bearing = (float) poi.bearing;
			arLayout.addMaker(maker);
		}
		frame.addView(arLayout, 1);
		radarView = new AugmentedView(this);
		radarView.setPainter(new CanvasPainter());
		// The radar gets the same sorted list as the markers.
		radarView.setAllPoiList(poiList);
		radarView.setRx(ImageUtils.dpToPx(this, 10));
		radarView.setRy(ImageUtils.dpToPx(this, 10));
		frame.addView(radarView, 2);
	}

	/**
	 * The points of poiType with their distance in metres and bearing from here, nearest first.
	 */
	private List nearbyPois(LatLng2 here) {
		List list = new ArrayList();
		for (HashMap map : (ArrayList<HashMap>) serverDataList) {
			// Rows whose type is empty or a different number are skipped; a non-empty type must
			// parse as an integer.
			if (((String) map.get("type")).length() == 0 || poiType != Integer.parseInt((String) map.get("type")))
				continue;
			PoiData poi = new PoiData();
			poi.title = (String) map.get("title");
			poi.description = (String) map.get("description");
			poi.image = (String) map.get("image");
			poi.latitude = (String) map.get("latitude");
			poi.longitude = (String) map.get("longitude");
			poi.type = (String) map.get("type");
			// The latitude and longitude strings must parse as doubles.
			LatLng2 there = new LatLng2(Double.parseDouble(poi.latitude), Double.parseDouble(poi.longitude));
			poi.distance = CoordinateUtils.distanceBetween(here, there);
			poi.distanceUnit = "m";
			poi.bearing = CoordinateUtils.bearingBetween(here.toGeoPoint(), there.toGeoPoint());
			list.add(poi);
		}
		// Ascending distance; Collections.sort is stable, so points at the same distance keep the
		// server's order.
		Collections.sort(list, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(((PoiData) a).distance, ((PoiData) b).distance);
			}
		});
		return list;
	}

	/** 雷達隨羅盤轉動 */
	SensorEventListener compassListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// For TYPE_ORIENTATION, values[0] is the azimuth in degrees from 0 to 360, and
			// invalidate redraws the radar at the new angle.
			radarView.setAngle(event.values[0]);
			radarView.invalidate();
		}
	};

	/** 切換到列表或地圖, 並帶回原本的景點資料與類別按鈕位置 */
	View.OnClickListener switchListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The list button opens ARListActivity; any other click, which here is the map button,
			// opens ARMapV2Activity.
			Intent intent = new Intent(ARViewActivity.this,
					v.getId() == R.id.list ? ARListActivity.class : ARMapV2Activity.class);
			intent.putExtra("serverDataList", serverDataList);
			intent.putExtra("type", poiType);
			// The button-position extras are copied only when "x" was given, so the next screen
			// can tell they are absent.
			if (extras.containsKey("x")) {
				intent.putExtra("x", extras.getInt("x"));
				intent.putExtra("btnLeft", extras.getInt("btnLeft"));
				intent.putExtra("btnRight", extras.getInt("btnRight"));
			}
			startActivity(intent);
			// overridePendingTransition follows startActivity to replace its animation, and finish
			// removes this screen, so switching back creates a fresh one.
			overridePendingTransition(R.anim.zoom_enter_ar, R.anim.zoom_exit_ar);
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// radarView is null after the no-location finish, and the compass listener is then not
		// registered.
		if (radarView != null)
			sensorManager.registerListener(compassListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		// Stops compass updates while the screen is hidden; onResume registers the listener again.
		sensorManager.unregisterListener(compassListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both are null when onCreate returned early for lack of a location.
		if (arLayout != null)
			arLayout.stopUpdates();
		if (cameraView != null)
			cameraView.release();
		super.onDestroy();
	}
}
