/*
 * Shows points of interest of one category as markers on a map, and lets the user switch
 * categories by tab or move to the list and AR screens. onCreate reads the launching intent's
 * extras and picks a phone or tablet layout by screen width. It then calls setupMap, which turns
 * the "serverDataList" records into PoiData, keeps those whose type matches currentType, passes
 * them through filterNearbyPoints and places markers. setupTabs wires the seven category buttons,
 * which rebuild poiList from the same records and redraw the markers. These steps share poiList,
 * currentType, serverDataList and the tab views, so extras, the content view and tabButtons must
 * exist before the methods that read them run.
 */
package tw.edu.pelnovio.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeoJsonList;
import unnamed.GpsFacade;
import unnamed.ImageUtils;
import unnamed.LatLng2;
import unnamed.PoiData;
import unnamed.MapFactory;
import unnamed.MapHandle;
import unnamed.MapMarker;
import unnamed.MapPoint;
import unnamed.MapRemoteError;
import unnamed.MarkerSpec;

public class ARMapV2Activity extends FragmentActivity {
	HorizontalScrollView scrollView;
	Button rightButton;
	Button leftButton;
	static final String TAG = ARMapV2Activity.class.getSimpleName();
	private GpsFacade locationHelper;
	MapHandle map;
	Bundle extras;
	/**
	 * Category code of the markers shown, one of the values in typeValues. onCreate replaces it
	 * with the "type" extra, and each tab click replaces it again.
	 */
	int currentType = 6;
	List poiList;
	private GeoPoint currentPoint;
	private boolean hasFrontCamera;
	private boolean hasRearCamera;
	ArrayList serverDataList;
	Display display;
	boolean isPad = false;
	// 追加按鈕
	int[] typeValues = new int[] { 6,0, 1, 2, 3, 4, 5 };
	private String[] tabLabels = new String[] { "校園地標", "食", "醫", "住",
			"行", "育", "樂" };
	/**
	 * Filled by setupTabs; highlightTab must not run before that or it reads null entries.
	 */
	private Button[] tabButtons = new Button[7];
	int[] tabButtonIds = new int[] { R.id.tabbutton1, R.id.tabbutton2,
			R.id.tabbutton3, R.id.tabbutton4, R.id.tabbutton5, R.id.tabbutton6,
			R.id.tabbutton7 };
	/**
	 * Gives tab i the red background and every other tab the orange one; i is an index into
	 * tabButtons, not a category code.
	 */
	private void highlightTab(int i) {
		for (int j = 0; j < tabButtons.length; ++j)
			if (j == i)
				tabButtons[j].setBackgroundResource(R.drawable.red);
			else
				tabButtons[j].setBackgroundResource(R.drawable.orange);
	}
	/**
	 * Maps a category code to its tab index by a linear search of typeValues, e.g. 6 gives 0, 0
	 * gives 1 and 5 gives 6. An unknown code falls back to 0, the first tab.
	 */
	private int indexOfType(int type) {
		Log.d(TAG,"type is "+type);
		int index = 0;
		for (int i = 0; i < typeValues.length; i++) {
			if (typeValues[i] == type) {
				index = i;
				break;
			}
		}
		return index;
	}
	/**
	 * Needs setContentView and extras to be set first, since it looks up the map fragment in the
	 * layout and reads serverDataList from extras.
	 */
	private void setupMap() {
		// get the map from its Map Fragment
		SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.maps);
		map = frag.getMap();
		// set the "My Loc" button visible
		map.setMyLocationEnabled(true);
		// move the camera to the default coordinates
		map.moveCamera(MapFactory.newLatLng(new MapPoint(23.979548, 120.496745)));
		// set the starting zoom of the map
		map.animateCamera(MapFactory.zoomTo(18.0F));
		MapHandle.OnInfoWindowClickListener markerClickListener_for_Poi = new MapHandle.OnInfoWindowClickListener() {


            // Opens the detail screen for the first PoiData whose title equals the marker's title.
            // If titles repeat, later entries are never reached, and if none matches nothing
            // happens.
            public void onInfoWindowClick(MapMarker marker) {
                for (PoiData poi_item : (List<PoiData>) poiList) {
                    if (poi_item.title.equals(marker.getTitle())) {
                        Intent intent = new Intent(ARMapV2Activity.this, PoiContentViewActivity.class);
                        intent.putExtra("title", poi_item.title);
                        intent.putExtra("image", poi_item.image);
                        intent.putExtra("description", poi_item.description);
                        ARMapV2Activity.this.startActivity(intent);
                        break;
                    }
                }
            }

        };
		try {
			if (markerClickListener_for_Poi == null)
				map.setOnInfoWindowClickListener(null);
			else
				map.setOnInfoWindowClickListener(markerClickListener_for_Poi);
		} catch (RemoteException e) {
			// The map call's checked RemoteException is rethrown wrapped in MapRemoteError.
			throw new MapRemoteError(e);
		}
		// init currentPoint
		locationHelper = GpsFacade.getInstance(getApplicationContext());
		// The last known device position becomes currentPoint, which filterNearbyPoints passes to
		// GeoJsonList.
		Location location = locationHelper.getLastLocation();
		currentPoint = (new LatLng2(location.getLatitude(), location
				.getLongitude())).toGeoPoint();
		serverDataList = (ArrayList) extras
				.getSerializable("serverDataList");
		// init list
		poiList = new ArrayList();
		// A missing field becomes an empty string. A record with a missing type is left out, and a
		// non-numeric type makes Integer.parseInt throw NumberFormatException.
		for (HashMap h : (ArrayList<HashMap>) serverDataList) {
			PoiData info = new PoiData();
			info.serialNo = (h.get("serialNO") == null ? "" : (String) h
					.get("serialNO"));
			info.title = (h.get("title") == null ? "" : (String) h.get("title"));
			info.latitude = (h.get("latitude") == null ? "" : (String) h
					.get("latitude"));
			info.longitude = (h.get("longitude") == null ? "" : (String) h
					.get("longitude"));
			info.type = (h.get("type") == null ? "" : (String) h.get("type"));
			info.dateTime = (h.get("dateTime") == null ? "" : (String) h
					.get("dateTime"));
			info.image = (h.get("image") == null ? "" : (String) h.get("image"));
			info.description = (h.get("description") == null ? "" : (String) h
					.get("description"));
			info.content = (h.get("content") == null ? "" : (String) h
					.get("content"));
			info.videoFileName = (h.get("videoFileName") == null ? "" : (String) h
					.get("videoFileName"));
			info.voiceFileName = (h.get("voiceFileName") == null ? "" : (String) h
					.get("voiceFileName"));
			if (info.type.length() > 0 && currentType == Integer.parseInt(info.type))
				poiList.add(info);
		}
		// The type-filtered list is replaced by the result of filterNearbyPoints, which also fills
		// bearing and distance from the "aa" and "d" values.
		poiList = filterNearbyPoints();
		Map<String, String> bundle = new HashMap<String, String>();
		bundle.put("startnumber", "1");
		bundle.put("endnumber", (poiList.size()-1)+ "");
		addMarkers();
	}
	/**
	 * Wires the seven category tabs. On a phone layout it also manages the horizontal tab strip
	 * and its arrow buttons; on a tablet layout scrollView, leftButton and rightButton are never
	 * looked up.
	 */
	private void setupTabs() {
		if(!isPad){
		scrollView = (HorizontalScrollView) this
				.findViewById(R.id.tabs_horizontalscrollview);
		scrollView.setHorizontalScrollBarEnabled(false);
		// The scroll listener uses this as the full content width of the tab strip: 610 dp
		// converted to pixels.
		maxScrollWidth = ImageUtils.dpToPx(this, 610.0F);
		rightButton = (Button) this.findViewById(R.id.tabs_button_right);
		leftButton = (Button) this.findViewById(R.id.tabs_button_left);
		ViewTreeObserver observer = scrollView
				.getViewTreeObserver();
		observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int scrollWidth = scrollView.getScrollX();
				// 根據寬度修改按鈕顯示狀態
				if (scrollWidth > 0) {
					leftButton.setVisibility(View.VISIBLE);
				} else {
					leftButton.setVisibility(View.GONE);
				}
				// The right arrow hides once the visible edge reaches the end. With maxScrollWidth
				// 900 px and a 480 px wide display, it disappears when scrollX is 420 or more.
				if (scrollWidth + display.getWidth() >= maxScrollWidth) {
					rightButton.setVisibility(View.GONE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
				}
			}
		});
		Handler handler = new Handler();
		// After 200 ms, restores the scroll position and arrow visibility passed in by the screen
		// that launched this one. Missing extras read as 0, which is View.VISIBLE, so both arrows
		// show and the strip stays at the start.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isPad){
				Log.d(TAG, "bundle x is " + extras.getInt("x"));
				scrollView.scrollTo(extras.getInt("x"), 0);
				rightButton.setVisibility((extras.getInt("btnRight")));
				leftButton.setVisibility((extras.getInt("btnLeft")));
				}
			}
		}, 200);
		}
		// 按鈕事件
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button clickedButton = (Button) v;
				for (int i = 0; i < tabButtonIds.length; ++i) {
					int id = tabButtonIds[i];
					if (id == clickedButton.getId()) {
						// Tab i selects typeValues[i], the reverse of the mapping indexOfType
						// performs.
						currentType = typeValues[i];
						highlightTab(i);
						{ // 更新marker
							// Old markers are removed first, so only the new category's markers
							// remain.
							map.clear();
							poiList = new ArrayList();
							for (HashMap h : (ArrayList<HashMap>) serverDataList) {
								PoiData info = new PoiData();
								info.serialNo = (h.get("serialNO") == null ? ""
										: (String) h.get("serialNO"));
								info.title = (h.get("title") == null ? "" : (String) h
										.get("title"));
								info.latitude = (h.get("latitude") == null ? ""
										: (String) h.get("latitude"));
								info.longitude = (h.get("longitude") == null ? ""
										: (String) h.get("longitude"));
								info.type = (h.get("type") == null ?
										"" : (String) h.get("type"));
								info.dateTime = (h.get("dateTime") == null ? ""
										: (String) h.get("dateTime"));
								info.image = (h.get("image") == null ? ""
										: (String) h.get("image"));
								info.description = (h.get("description") == null ? ""
										: (String) h.get("description"));
								info.content = (h.get("content") == null ? ""
										: (String) h.get("content"));
								info.videoFileName = (h.get("videoFileName") == null ? ""
										: (String) h.get("videoFileName"));
								info.voiceFileName = (h.get("voiceFileName") == null ? ""
										: (String) h.get("voiceFileName"));
								// Same type filter as in setupMap. This list goes straight to
								// addMarkers without filterNearbyPoints, so bearing and distance
								// are not assigned on these entries.
								if (info.type.length() > 0 && currentType == Integer
										.parseInt(info.type))
									poiList.add(info);
							}
							Map<String, String> bundle = new HashMap<String, String>();
							bundle.put("startnumber", "1");
							bundle.put("endnumber", (poiList.size() - 1)+ "");
							Log.d(TAG + " updateList",
									"type is " + currentType+"and poilist is "+poiList.size());
							addMarkers();
						}
						break;
					}
				}
			}
		};
		// Looks up each tab by its id, labels it and attaches the shared listener; this loop fills
		// tabButtons, which highlightTab depends on.
		for (int i = 0; i < tabButtons.length; ++i) {
			tabButtons[i] = (Button) findViewById(tabButtonIds[i]);
			tabButtons[i].setText(tabLabels[i]);
			tabButtons[i].setOnClickListener(listener);
		}
	}
	int maxScrollWidth = 0;
	/**
	 * Adds one titled marker per poiList entry, parsing the stored latitude and longitude strings.
	 * After the last marker the camera moves to it and zooms to 18; with an empty list the camera
	 * stays where setupMap put it.
	 */
	final void addMarkers() {
		for (int i = 0; i < poiList.size(); i++) {
			PoiData p = (PoiData) poiList.get(i);
			MarkerSpec markerOpt = new MarkerSpec();
			MapPoint latlng = new MapPoint(Double.parseDouble(p.latitude),
					Double.parseDouble(p.longitude));
			markerOpt.position(latlng);
			markerOpt.title(p.title);
			map.addMarker(markerOpt);
			if (i == poiList.size() - 1) {
				map.moveCamera(MapFactory.newLatLng(latlng));
				map.animateCamera(MapFactory.zoomTo(18.0f));
			}
		}
	}
	/**
	 * filter the point nearby
	 */
	private List filterNearbyPoints() {
		// Builds a JSONArray from poiList, hands it with currentPoint to GeoJsonList, and converts
		// the items it returns back to PoiData. The keys "d" and "aa" start as "0" and "-1", and
		// whatever values they hold afterwards are parsed into distance and bearing.
		List list = new ArrayList();
		try {
			JSONArray dts = new JSONArray();
			for (PoiData p : (List<PoiData>) poiList) {
				JSONObject data = new JSONObject();
				data.putOpt("u", p.serialNo);
				data.putOpt("ad", "範例縣範例鄉範例街1號");
				data.putOpt("u1", p.title);
				data.putOpt("la", p.latitude);
				data.putOpt("lo", p.longitude);
				data.putOpt("d", "0");
				data.putOpt("aa", "-1");
				data.putOpt("serialno", p.serialNo);
				data.putOpt("title", p.title);
				data.putOpt("description", p.description);
				data.putOpt("latitude", p.latitude);
				data.putOpt("longitude", p.longitude);
				data.putOpt("type", p.type);
				data.putOpt("datetime", p.dateTime);
				data.putOpt("image", p.image);
				data.putOpt("content", p.content);
				data.putOpt("videoFileName", p.videoFileName + "");
				data.putOpt("voiceFileName", p.voiceFileName + "");
				dts.put(data);
			}
			dts = new GeoJsonList(dts, currentPoint, "d", true, true, 10)
					.getItems();
			for (int i = 0; i < dts.length(); i++) {
				JSONObject o = (JSONObject) dts.get(i);
				PoiData m = new PoiData();
				m.serialNo = o.getString("serialno");
				m.title = o.getString("title");
				m.latitude = o.getString("latitude");
				m.longitude = o.getString("longitude");
				m.type = o.getString("type");
				m.dateTime = o.getString("datetime");
				m.image = o.getString("image");
				m.description = o.getString("description");
				m.content = o.getString("content");
				m.bearing = Double.valueOf(o.getString("aa"));
				m.distance = Double.valueOf(o.getString("d"));
				m.videoFileName = o.getString("videoFileName");
				m.voiceFileName = o.getString("voiceFileName");
				list.add(m);
			}
			return list;
		} catch (JSONException e) {
			Log.d(TAG + " JSONException", e.toString());
			e.printStackTrace();
		}
		// Reached only after a JSONException, for example a key missing in getString; holds the
		// PoiData converted before the failure, possibly none.
		return list;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		// requestWindowFeature must come before setContentView, so the custom title is requested
		// here and its layout set afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 隱藏狀態列
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		display = windowManager.getDefaultDisplay();
		int dpWidth = ImageUtils.pxToDp(this, display.getWidth());
		int dpHeight = ImageUtils.pxToDp(this, display.getHeight());
		Log.d(TAG, "device width dpi is " + dpWidth + " and height dpi is "
				+ dpHeight);
		// Screens at least 550 dp wide use the tablet layout arview_frame2 and skip the
		// scroll-strip setup in setupTabs; for example, 600 dp gives isPad true and 360 dp gives
		// false.
		if(dpWidth >= 550)
			isPad=true;
		else
			isPad=false;
		Log.d(TAG, "isPad value is " + isPad);
		setContentView(isPad?R.layout.arview_frame2:R.layout.arview_frame);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);
		TextView tvWindowTitle = (TextView) findViewById(R.id.txt_window_title);
		tvWindowTitle.setText(getResources().getString(R.string.app_name));
		// Set before setupMap, so the first set of markers uses the category chosen on the
		// previous screen.
		currentType = extras.getInt("type");
		setupMap();
		// 檢查前後鏡頭
		Log.d(TAG, "checkCamera is start ");
		PackageManager pm = this.getPackageManager();
		hasFrontCamera = pm
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		hasRearCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		Log.d(TAG, "frontCam is " + hasFrontCamera + " and rearCam is "
				+ hasRearCamera);
		RelativeLayout scanRelativeLayout = (RelativeLayout) findViewById(R.id.arscan_relativeLayout);
		// The AR scan area is hidden when there is no rear camera or, below, no orientation
		// sensor.
		if (!hasRearCamera) {
			scanRelativeLayout.setVisibility(View.GONE);
		}
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor aMagnetometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (aMagnetometer == null) {
			scanRelativeLayout.setVisibility(View.GONE);
		}
		/* setup buttons for switching screen modes */
		Button mapB = ((Button) this.findViewById(R.id.map));
		mapB.setBackgroundResource(R.drawable.btn_map_focus);
		Button listB = ((Button) this.findViewById(R.id.list));
		Button arViewB = ((Button) this.findViewById(R.id.arview));
		// 按鈕點選事件
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				// Both buttons hand over the raw records and the current category. On phones they
				// also pass the tab strip's scroll position and arrow visibility under the keys
				// setupTabs reads back. finish() then closes this screen.
				switch (v.getId()) {
				case R.id.list:
					intent = new Intent(ARMapV2Activity.this,
							ARListActivity.class);
					intent.putExtra("serverDataList", serverDataList);
					intent.putExtra("type",  currentType);
					if(!isPad){
					Log.d(TAG, "intent x is " + scrollView.getScrollX());
					intent.putExtra("x", scrollView.getScrollX());
					intent.putExtra("btnLeft",
							leftButton.getVisibility());
					intent.putExtra("btnRight",
							rightButton.getVisibility());
					}
					ARMapV2Activity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					finish();
					break;
				case R.id.arview:
					intent = new Intent(ARMapV2Activity.this, ARViewActivity.class);
					intent.putExtra("serverDataList", serverDataList);
					intent.putExtra("type",  currentType);
					if(!isPad){
					Log.d(TAG, "intent x is " + scrollView.getScrollX());
					intent.putExtra("x", scrollView.getScrollX());
					intent.putExtra("btnLeft", leftButton.getVisibility());
					intent.putExtra("btnRight", rightButton.getVisibility());
					}
					ARMapV2Activity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
					break;
				}
			}
		};
		listB.setOnClickListener(clickListener);
		arViewB.setOnClickListener(clickListener);
		// setupTabs must run before highlightTab, since it fills tabButtons.
		setupTabs();
		highlightTab(indexOfType(currentType));
	}
}
