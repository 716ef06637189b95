/*
 * Displays a full-screen map with one titled marker per point of interest, under a custom title
 * bar showing the "header" extra. The points come from the "map" extra, a JSON array of objects
 * with latitude, longitude and name. onCreate parses the array with loadPoiList, adds a marker for
 * each entry and centres the camera on the last entry at zoom level 16.
 */
package tw.edu.pelnovio.act;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.MapFactory;
import unnamed.MapHandle;
import unnamed.MapPoint;
import unnamed.MarkerSpec;

public class SafetyMapV2Activity extends FragmentActivity {

	private static final String logTag = SafetyMapV2Activity.class
			.getSimpleName();
	private Bundle extras;
	private MapHandle map;
	private ArrayList poiList;

	/**
	 * Null entries are skipped. A parse error is logged and leaves the list holding whatever was
	 * read before it, or empty.
	 */
	private ArrayList loadPoiList() {
		ArrayList poiList = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(extras.getString("map"));
			for (int i = 0; i < jsonArray.length(); i++) {

				HashMap rawDataMap = new HashMap<String, String>();

				if (!jsonArray.isNull(i)) {
					JSONObject item = jsonArray.getJSONObject(i);
					Iterator en = item.keys();
					while (en.hasNext()) {
						String key = (String) en.next();
						rawDataMap.put(key, item.getString(key).trim());
					}
					poiList.add(rawDataMap);
				}
			}
		} catch (Exception e) {
			Log.d(SafetyMapV2Activity.logTag,
					"Loal POI Json to Map Exception is " + e.toString());
		}
		return poiList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();

		// The custom title feature must be requested before setContentView, and setFeatureInt
		// installs the header layout only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.safety_map_v2);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
		final TextView mTitle = (TextView) findViewById(R.id.header);
		mTitle.setText(extras.getString("header"));

		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		map.setMyLocationEnabled(true);
		// Zoom is set up front, so the map sits at 16 even when the list is empty and the camera
		// never moves.
		map.animateCamera(MapFactory.zoomTo(16.0F));

		poiList = loadPoiList();
		for (int i = 0; i < poiList.size(); i++) {
			HashMap poi = (HashMap) poiList.get(i);

			MarkerSpec marker = new MarkerSpec();
			// Coordinates arrive as strings, such as "25.03" and "121.56", and are parsed to
			// doubles.
			MapPoint mlatlng = new MapPoint(Double.parseDouble((String) poi
					.get("latitude")), Double.parseDouble((String) poi
					.get("longitude")));
			marker.position(mlatlng);
			marker.title((String) poi.get("name"));
			map.addMarker(marker);
			// Only the last point moves the camera, so with several points the view centres on the
			// final one.
			if (i == poiList.size() - 1) {
				map.moveCamera(MapFactory.newLatLng(mlatlng));
				map.animateCamera(MapFactory.zoomTo(16.0F));
			}
		}

	}

}
