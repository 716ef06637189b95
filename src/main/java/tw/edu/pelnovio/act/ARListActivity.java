/*
 * Lists points of interest near the device's last known location, filtered by one category, with a
 * distance for each and arrows that turn with the orientation sensor. The data comes from the
 * launching intent's extras when another screen hands it over, or else from a GetPoiFromServer
 * task that calls fetchPoisFromServer and reports back through poiHandler. refreshPoiList turns
 * the raw maps into PoiData, has parseServerPois add distance and bearing from geoPoint, keeps
 * rows of the current poiType and binds a RotatingImageAdapter. The sensor listener then rewrites
 * each row's "angle", and serverDataList, poiType and the scroll state are passed on to the AR and
 * map screens.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GeoJsonList;
import unnamed.GpsFacade;
import unnamed.ImageUtils;
import unnamed.LatLng2;
import unnamed.PoiData;
import unnamed.RotatingImageAdapter;
import unnamed.ServerApi;

public class ARListActivity extends BasicActivity {
	// Log tag
	static final String TAG = ARListActivity.class.getSimpleName();
	/**
	 * Shared GpsFacade instance: location updates start in onResume and stop in onPause and
	 * onDestroy, and refreshPoiList gives it the adapter and the matching PoiData list.
	 */
	private GpsFacade locationHelper;
	/**
	 * Set once in onCreate from the last known location and used as the origin for every distance
	 * and bearing; when no location exists the activity finishes before this is set.
	 */
	private GeoPoint geoPoint;
	/**
	 * Rebuilt on each refreshPoiList: it first holds the converted server maps, then is replaced
	 * by the list that parseServerPois returns.
	 */
	private List poiList; // 景點清單
	
	/**
	 * HashMaps with String values keyed by server field names; filled by the background task, the
	 * cache or the intent bundle, and sent as a serializable extra to the AR and map screens.
	 */
	ArrayList serverDataList;

	HorizontalScrollView scrollView;
	Button btnRight, btnLeft;
	/**
	 * Full width in pixels of the category strip (610 dp); the scroll listener compares the
	 * visible right edge against it.
	 */
	int maxScrollX;

	/**
	 * Extras of the launching intent; when non-null the list is built from them instead of being
	 * fetched.
	 */
	Bundle bundle;

	// 目前選擇的景點類別
	int poiType = 6;

	// 與compass做整合
	private boolean hasFrontCamera;
	private boolean hasRearCamera;
	SensorManager sensorManager;
	SimpleAdapter adapter;
	ListView listView;
	/**
	 * Locale.US keeps a dot as the decimal separator whatever the device locale; e.g. 1234 m /
	 * 1000 = 1.234 formats as "1.2".
	 */
	private DecimalFormat oneDecimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US)); // read back with Double.valueOf
	/**
	 * Rounds to a whole number, e.g. 87.6 formats as "88".
	 */
	private DecimalFormat integerFormat = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));

	private SharedPreferences prefs;

	private int[] iconIds = { R.drawable.arrow, R.drawable.arrow };

	/**
	 * Cleared when the device has no orientation sensor; the adapter then hides the arrow icons.
	 */
	private boolean sensorAvailable = true;

	/**
	 * Index i of typeValues, typeNames, typeButtons and typeButtonIds all refer to the same
	 * button; index 0 maps to type 6, which matches the default poiType.
	 */
	int[] typeValues = { 6, 0, 1, 2, 3, 4, 5 }; // 對應按鈕 : 校園地標、食、醫、住...
	private String[] typeNames = { "校園地標", "食", "醫", "住", "行", "育", "樂" };
	private Button[] typeButtons = new Button[7]; // 膠囊按鈕
	int[] typeButtonIds = { R.id.buttonType0, R.id.buttonType1,
			R.id.buttonType2, R.id.buttonType3, R.id.buttonType4,
			R.id.buttonType5, R.id.buttonType6 };

	/**
	 * 更換被選択的類別膠嚢按鈕的背景顯示
	 */
	final void highlightButton(int index) {
		// index is a button position, not a type value; indexOfType converts one to the other.
		for (int i = 0; i < typeButtons.length; i++) {
			if (i == index)
				typeButtons[i].setBackgroundResource(R.drawable.ic_box_pressed);
			else
				typeButtons[i].setBackgroundResource(R.drawable.ic_box_normal);
		}
	}

	/**
	 * 找出並回傳型態的索引
	 */
	private int indexOfType(int type) {
		Log.d(TAG, "type is " + type);
		for (int i = 0; i < typeValues.length; i++)
			if (typeValues[i] == type)
				return i;
		// An unknown type falls back to the first button, while poiType keeps the unknown value.
		return 0;
	}

	/**
	 * 膠囊按鈕初始化
	 */
	private void initTypeButtons() {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				Button btn = (Button) v;

				// Finds the clicked button's position by its view id, then updates the type, the
				// highlight and the list, in that order.
				for (int i = 0; i < typeButtonIds.length; i++) {
					if (typeButtonIds[i] == btn.getId()) {
						poiType = typeValues[i];
						highlightButton(i);
						refreshPoiList();
						break;
					}
				}
			}
		};

		// All four parallel arrays must hold seven entries, or this loop or the click lookup goes
		// out of step.
		for (int i = 0; i < typeButtons.length; i++) {
			typeButtons[i] = (Button) findViewById(typeButtonIds[i]);
			typeButtons[i].setText(typeNames[i]);
			typeButtons[i].setOnClickListener(listener);
		}
	}

	final void refreshPoiList() {
		// 將伺服器資料轉為景點清單
		if (this.bundle != null) {

			// Each server map becomes a PoiData whose missing keys become ""; the serial number is
			// read from "serialNO". serverDataList must be non-null here, or the loop throws.
			poiList = new ArrayList();

			for (HashMap map : (ArrayList<HashMap>) serverDataList) {
				PoiData poi = new PoiData();
				poi.serialNo = map.get("serialNO") == null ? "" : (String) map
						.get("serialNO");
				poi.title = map.get("title") == null ? "" : (String) map
						.get("title");
				poi.latitude = map.get("latitude") == null ? "" : (String) map
						.get("latitude");
				poi.longitude = map.get("longitude") == null ? "" : (String) map
						.get("longitude");
				poi.type = map.get("type") == null ? "" : (String) map
						.get("type");
				poi.dateTime = map.get("dateTime") == null ? "" : (String) map
						.get("dateTime");
				poi.image = map.get("image") == null ? "" : (String) map
						.get("image");
				poi.description = map.get("description") == null ? ""
						: (String) map.get("description");
				poi.content = map.get("content") == null ? "" : (String) map
						.get("content");
				poi.videoFileName = map.get("videoFileName") == null ? ""
						: (String) map.get("videoFileName");
				poi.voiceFileName = map.get("voiceFileName") == null ? ""
						: (String) map.get("voiceFileName");
				poiList.add(poi);
			}

		} else {

			poiList = new ArrayList();

			for (HashMap map : (ArrayList<HashMap>) serverDataList) {
				PoiData poi = new PoiData();
				poi.serialNo = map.get("serialNO") == null ? "" : (String) map
						.get("serialNO");
				poi.title = map.get("title") == null ? "" : (String) map
						.get("title");
				poi.latitude = map.get("latitude") == null ? "" : (String) map
						.get("latitude");
				poi.longitude = map.get("longitude") == null ? "" : (String) map
						.get("longitude");
				poi.type = map.get("type") == null ? "" : (String) map
						.get("type");
				poi.dateTime = map.get("dateTime") == null ? "" : (String) map
						.get("dateTime");
				poi.image = map.get("image") == null ? "" : (String) map
						.get("image");
				poi.description = map.get("description") == null ? ""
						: (String) map.get("description");
				poi.content = map.get("content") == null ? "" : (String) map
						.get("content");
				poi.videoFileName = map.get("videoFileName") == null ? ""
						: (String) map.get("videoFileName");
				poi.voiceFileName = map.get("voiceFileName") == null ? ""
						: (String) map.get("voiceFileName");
				poiList.add(poi);
			}
		}

		// 取得離現在位置的列表
		poiList = parseServerPois();

		// list (PoiData) and tmpList (row maps) are filled together in the same order, so row i of
		// the adapter and element i of the list passed to locationHelper describe the same point.
		List list = new ArrayList();
		ArrayList tmpList = new ArrayList();
		for (PoiData poi : (List<PoiData>) poiList) {

			HashMap map = new HashMap();
			map.put("description", poi.description);
			map.put("content", poi.content);
			map.put("title", poi.title);

			map.put("latitude", poi.latitude);
			map.put("longitude", poi.longitude);
			map.put("datetime", poi.dateTime);
			map.put("voiceFileName", poi.voiceFileName);
			map.put("videoFileName", poi.videoFileName);
			map.put("image", poi.image);

			map.put("type", poi.type);
			// Starts at 0; the sensor listener replaces it with the heading minus the bearing
			// stored under "aa".
			map.put("angle", "0");
			map.put("aa", "" + poi.bearing);
			// Display text such as "1.2km"; for metres the distance is reformatted to drop the
			// ".0", so 88.0 becomes "88m".
			map.put("d", "" + poi.distance + "" + poi.distanceUnit + "");
			if ("m".equals(poi.distanceUnit))
				map.put("d", "" + integerFormat.format(poi.distance) + "" + poi.distanceUnit + "");

			// 顯示指定型態的景點在ListView

			if (poi.type.length() > 0 && poiType == Integer.parseInt(poi.type)) {
				// Rows reach here only when the type string is non-empty and parses to poiType; a
				// non-numeric type makes parseInt throw NumberFormatException.
				tmpList.add(map);
				list.add(poi);
			}
		}

		// Maps the row keys title, pic and d to the three views of list_item_row.
		String[] gridColumns = new String[] { "title", "pic", "d" };
		int[] gridResources = { R.id.titleView, R.id.tag_iv, R.id.tag_iv2 };
		adapter = new RotatingImageAdapter(this, tmpList,
				R.layout.list_item_row, gridColumns, gridResources);

		((RotatingImageAdapter) adapter).setShowIcons(sensorAvailable);
		((RotatingImageAdapter) adapter).setBackgroundIds(iconIds);

		listView.setAdapter(adapter);

		// The list passed here must stay parallel to tmpList, since both describe the adapter's
		// rows.
		locationHelper.attachAdapter(adapter, list, true);

		// ListView加點擊功能
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// The row map's entries are all copied as String extras, so the content screen
				// receives keys such as "title", "datetime" and "image".
				HashMap poi = (HashMap) listView.getItemAtPosition(position);
				Intent intent = new Intent(ARListActivity.this,
						PoiContentViewActivity.class);
				Set<String> keys = poi.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					// 將景點資料代入
					intent.putExtra(key, (String) poi.get(key));
					
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * 計算與目前位置的距離
	 */
	private List parseServerPois() {

		// Each PoiData is written as a JSONObject carrying both the short keys (u, la, lo, d, aa)
		// and the full field names. GeoJsonList is built from these items and geoPoint, and its
		// items are read back as new PoiData with distance and bearing. On JSONException the
		// points parsed before the error are returned.
		List results = new ArrayList();

		try {

			// 清單轉換
			JSONArray items = new JSONArray();
			for (PoiData poi : (List<PoiData>) poiList) {
				JSONObject item = new JSONObject();
				// 設定JSONObject
				item.putOpt("u", poi.serialNo); // 假裝編號
				item.putOpt("ad", "範例市範例區範例路1號"); // 假裝地址
				item.putOpt("u1", poi.title); // 名稱
				item.putOpt("la", poi.latitude); // 緯度
				item.putOpt("lo", poi.longitude); // 經度
				// Starting values only; distance and bearing are taken from these keys in the
				// items that GeoJsonList returns.
				item.putOpt("d", "0");
				item.putOpt("aa", "-1");

				item.putOpt("serialno", poi.serialNo); // 假裝編號
				item.putOpt("title", poi.title); // 名稱
				item.putOpt("latitude", poi.latitude); // 緯度
				item.putOpt("longitude", poi.longitude); // 經度
				item.putOpt("type", poi.type);
				item.putOpt("datetime", poi.dateTime);
				item.putOpt("image", poi.image);
				item.putOpt("content", poi.content);
				item.putOpt("description", poi.description);

				item.putOpt("videoFileName", poi.videoFileName + "");
				item.putOpt("voiceFileName", poi.voiceFileName + "");

				items.put(item);
			}
			// The count and order of the returned items come from GeoJsonList, not from poiList.
			JSONArray array = new GeoJsonList(items, geoPoint, "d", true, true,
					10).getItems();

			for (int i = 0; i < array.length(); i++) {
				// 設定JSONObject
				JSONObject item = (JSONObject) (array.get(i));

				PoiData poi = new PoiData();
				poi.serialNo = item.getString("serialno");
				poi.title = item.getString("title");
				poi.latitude = item.getString("latitude");
				poi.longitude = item.getString("longitude");
				poi.type = item.getString("type");
				poi.dateTime = item.getString("datetime");
				poi.image = item.getString("image");
				poi.content = item.getString("content");
				poi.description = item.getString("description");
				poi.bearing = Double.valueOf(item.getString("aa"));

				// Metres above 1000 become km with one decimal; anything else is rounded to whole
				// metres. E.g. 1234 gives 1.2 km, 999.6 gives 1000 m (not above 1000), and exactly
				// 1000 stays "1000" m.
				Double rawDistance = Double.valueOf(item.getString("d"));

				String rawDistDesc = "m";

				String formattedDistance = "";
				if (rawDistance > 1000) {
					rawDistDesc = "km";
					formattedDistance = oneDecimalFormat.format(rawDistance / 1000);
				} else {
					formattedDistance = integerFormat.format(rawDistance);
				}
				// The stored distance is the rounded value, so the row text shows the same figure.
				poi.distance = Double.valueOf(formattedDistance);

				poi.distanceUnit = rawDistDesc;
				poi.videoFileName = item.getString("videoFileName");
				poi.voiceFileName = item.getString("voiceFileName");

				results.add(poi);
			}
			return results;
		} catch (JSONException e) {
			Log.d(TAG, "JSONException" + e.toString());
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Runs on the GetPoiFromServer background thread and starts from the cached copy. With no
	 * network it sends 2000 to handler and returns the cache. Otherwise it requests the list URL,
	 * then saves the raw response text, read back from posts under "result", as the new cache.
	 * Whatever this returns, the calling task then sends poiHandler its own 1001 or 1013.
	 */
	final ArrayList fetchPoisFromServer() {

		ArrayList list = new ArrayList();

		list = loadCachedPois();

		if (!isNetworkAvailable()) {

			handler.sendEmptyMessage(2000);

		} else {
			Log.d(TAG, "readPOI from server");
			ServerApi api = ServerApi.getInstance();
			try {

				HashMap posts = new HashMap();
				String url = this.getResources().getString(R.string.poi_list);
				list = api.request(url, posts);

				Log.d(TAG, "result is :" + (String) posts.get("result"));

				// Saved under the key TAG, the same key loadCachedPois reads; commit writes
				// synchronously, which is acceptable off the main thread.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(TAG, (String) posts.get("result"));
				editor.commit();

			} catch (Exception ex) {
				// On any failure the cached list becomes serverDataList and poiHandler gets 3000,
				// which shows the retry dialog.
				serverDataList = list;
				poiHandler.sendEmptyMessage(3000);
			}
		}
		return list;
	}

	private ArrayList loadCachedPois() {
		// Defaults to "" so the length check skips an empty cache. It expects an object holding an
		// "items" array; each non-null element becomes a map of key to trimmed string value, and
		// null elements are skipped. A parse error is logged and the maps read so far are
		// returned.
		String cachedJson = prefs.getString(TAG, "");
		JSONObject jObject = null;
		JSONArray jArray = null;
		ArrayList list = new ArrayList();
		try {
			if (cachedJson.length() > 1) {

				jObject = new JSONObject(cachedJson);
				jArray = jObject.getJSONArray("items");

				for (int i = 0; i < jArray.length(); i++) {

					HashMap map = new HashMap();

					if (!jArray.isNull(i)) {
						JSONObject oneObject = jArray.getJSONObject(i);
						// Pulling items from the array
						@SuppressWarnings("unchecked")
						Iterator<String> keys = oneObject.keys();
						while (keys.hasNext()) {

							String key = keys.next();

							map.put(key, oneObject.getString(key).trim());

						}

						list.add(map);

					}
				}

			}
		} catch (Exception e) {
			Log.d(TAG, "Error:" + e.toString());

		}
		return list;
	}

	@Override
	protected final int getLayoutId() {
		return isPad ? R.layout.listview_pad : R.layout.listview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The same "Data" preferences hold the cached server response.
		prefs = this.getSharedPreferences("Data", Context.MODE_PRIVATE);

		// 得到使用者選擇情境則切換到指定地圖頁面
		this.bundle = this.getIntent().getExtras();
		
		setTitle(getResources().getString(R.string.title_list_view));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		listView = (ListView) findViewById(R.id.listview1);
		// Only the phone layout has the scrolling category strip and its arrow buttons; on a pad
		// these fields stay null, so every later use is guarded by isPad.
		if (!isPad) {
			scrollView = (HorizontalScrollView) findViewById(R.id.typeScroll);
			scrollView.setHorizontalScrollBarEnabled(false);
			maxScrollX = ImageUtils.dpToPx(this, 610);
			btnRight = (Button) findViewById(R.id.btnRight);
			btnLeft = (Button) findViewById(R.id.btnLeft);
			scrollView.getViewTreeObserver().addOnScrollChangedListener(
					new ViewTreeObserver.OnScrollChangedListener() {
						public void onScrollChanged() {
							int scrollX = scrollView.getScrollX();
							if (scrollX > 0) {
								btnLeft.setVisibility(View.VISIBLE);
							} else {
								btnLeft.setVisibility(View.GONE);
							}
							// E.g. with maxScrollX 915 px and a 480 px wide display, the right
							// arrow hides once scrollX reaches 435.
							if ((scrollX + display.getWidth()) >= maxScrollX) {
								btnRight.setVisibility(View.GONE);
							} else {
								btnRight.setVisibility(View.VISIBLE);
							}
						}
					});
		}
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		this.locationHelper = GpsFacade.getInstance(getApplicationContext());
		Location location = locationHelper.getLastLocation();

		// Without a last known location the screen closes, and the rest of the setup, including
		// geoPoint, is skipped.
		if (location == null) {
			Toast toast = Toast.makeText(ARListActivity.this,
					"無法取得GPS資料,請確定GPS及網路已開啟", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();

		} else {
			geoPoint = new LatLng2(location.getLatitude(), location
					.getLongitude()).toGeoPoint();

			Log.d(TAG, "here.getLatitude() is " + location.getLatitude()
					+ " and here.getLongitude() is " + location.getLongitude());
			// 按鈕與List設定

			initTypeButtons();
			Button listBtn = (Button) findViewById(R.id.listBtn);
			listBtn.setBackgroundResource(R.drawable.ic_tab_selected_list);
			Button arBtn = (Button) findViewById(R.id.arBtn);
			Button mapBtn = (Button) findViewById(R.id.mapBtn);
			Log.d(TAG, "checkCamera is start ");
			PackageManager manager = this.getPackageManager();

			hasFrontCamera = manager
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
			hasRearCamera = manager
					.hasSystemFeature(PackageManager.FEATURE_CAMERA);
			Log.d(TAG, "frontCam is " + hasFrontCamera + " and rearCam is "
					+ hasRearCamera);

			RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutToggleButtons);

			// The AR and map toggle row is hidden when there is no rear camera or no orientation
			// sensor.
			if (!hasRearCamera) {

				rl.setVisibility(View.GONE);
			}

			if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {

				sensorAvailable = false;
				rl.setVisibility(View.GONE);
			}

			// Passes the data, the category and the strip state so the AR screen can restore them,
			// then finishes, so this list is not left behind it.
			arBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ARListActivity.this,ARViewActivity.class);
					// 將景點資料代入
					intent.putExtra("serverDataList", serverDataList);
					intent.putExtra("type", poiType);
					if (!isPad) {
						Log.d(TAG, "intent x is " + scrollView.getScrollX());
						intent.putExtra("x", scrollView.getScrollX());
						intent.putExtra("btnLeft", btnLeft.getVisibility());
						intent.putExtra("btnRight", btnRight.getVisibility());
					}
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_enter_ar,
							R.anim.zoom_exit_ar);
					finish();
				}
			});

			mapBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 將景點資料代入
					Intent intent = new Intent(ARListActivity.this,
							ARMapV2Activity.class);
					intent.putExtra("serverDataList", serverDataList);
					intent.putExtra("type", poiType);
					if (!isPad) {
						Log.d(TAG, "intent x is " + scrollView.getScrollX());
						intent.putExtra("x", scrollView.getScrollX());
						intent.putExtra("btnLeft", btnLeft.getVisibility());
						intent.putExtra("btnRight", btnRight.getVisibility());
					}
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_enter_ar,
							R.anim.zoom_exit_ar);
					finish();
				}
			});

			// 创建更新进程
			if (bundle == null) {

				// Fresh start: highlight the first button, which matches the default type 6, and
				// let the background task deliver the data through poiHandler.
				highlightButton(0); // first button

				Log.d(TAG, "bundle is null and go to UpdatePoiFromServer");
				// 主線程顯示進度視窗
				progressDialog.show();
				new GetPoiFromServer(this).execute(100);

			} else {
				Log.d(TAG, "bundle is not null and go to showList method");
				// getInt returns 0 when "type" is absent.
				poiType = bundle.getInt("type");
				serverDataList = (ArrayList) bundle
						.getSerializable("serverDataList");
				refreshPoiList();
				highlightButton(indexOfType(poiType));

				// The strip's scroll position and arrow states are restored after a short delay,
				// so the view has had time to lay out.
				final int scrollDelayMs = 200;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!isPad) {
							Log.d(TAG, "bundle x is " + bundle.getInt("x"));
							scrollView.scrollTo(bundle.getInt("x"), 0);
							btnRight.setVisibility(bundle.getInt("btnRight"));
							btnLeft.setVisibility(bundle.getInt("btnLeft"));
						}
					}
				}, scrollDelayMs);
			}

		}

	}

	/**
	 * Created on the main thread, so its messages run on the UI thread. 1001 (data), 1013 (empty)
	 * and 3000 (connection error) each rebuild the list and register the orientation listener;
	 * 3000 also offers a retry.
	 */
	Handler poiHandler = new Handler() {
		public void handleMessage(Message msg) {

			// 隠藏進度視窗,背景線程不一定結束
			progressDialog.dismiss();

			switch (msg.what) {

			case 1001:// 取得資料
				refreshPoiList();

				sensorManager.registerListener(sensorListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_NORMAL);

				break;

			case 1013:// 1013 no update
				refreshPoiList();

				sensorManager.registerListener(sensorListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_NORMAL);

				progressDialog.dismiss();

				break;

			case 3000:// 3000 connectError, 沿用舊資料

				refreshPoiList();

				sensorManager.registerListener(sensorListener, sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_NORMAL);

				new AlertDialog.Builder(ARListActivity.this)

						.setIcon(android.R.drawable.ic_menu_upload)

						.setTitle("目前連線錯誤")

						.setMessage("選擇重新連線或取消連線")

						.setPositiveButton("重新連線",

						new DialogInterface.OnClickListener() {

							// A new task instance is needed for each retry, since an AsyncTask can
							// be executed only once.
							public void onClick(DialogInterface dialog,
									int which) {
								// 主線程顯示進度視窗,背景線程寫慢/資料大或網路條件不好
								progressDialog.show();
								// 須為一個執行緒，且可重複進行
								new GetPoiFromServer(ARListActivity.this)
										.execute(100);

							}
						})

						.setNegativeButton("取消",

						new DialogInterface.OnClickListener() {

							// Cancelling keeps the list built from the cached data.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

				break;

			}

			super.handleMessage(msg);

		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unlike onPause, this guards against a null sensor manager.
		if (sensorManager != null) {
			Log.d(TAG, "onDestroy:sensorMan.unregisterListener");
			sensorManager.unregisterListener(sensorListener);
		}
		locationHelper.stopUpdates();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause:sensorMan.unregisterListener");
		// Sensor and location updates stop while paused and restart in onResume.
		sensorManager.unregisterListener(sensorListener);

		locationHelper.stopUpdates();
		super.onPause();
	}

	@Override
	protected void onResume() {

		Log.d(TAG, "onResume sensorMan.registerListener");
		sensorManager.registerListener(sensorListener, sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);

		locationHelper.startGpsUpdates(100L, 1.0F);
		locationHelper.startNetworkUpdates(100l, 1.0f);

		super.onResume();
	}

	/**
	 * Updates at most once every 500 ms, setting each row's angle to the azimuth in values[0]
	 * minus the row's bearing "aa"; e.g. heading 90 with bearing 30 gives "60.0".
	 */
	SensorEventListener sensorListener = new SensorEventListener() {

		// Set when the listener is created, so events within the first 500 ms are ignored.
		private long lastSensorTime = new Date().getTime();

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				if (adapter != null) {
					long time = new Date().getTime();
					if (time - lastSensorTime > 500l) {
						synchronized (this) {
							double rotation = event.values[0];

							for (int i = 0; i < adapter.getCount(); i++) {

								HashMap map = null;
								map = (HashMap) adapter.getItem(i);
								double aa = Double.valueOf((String) map
										.get("aa"));
								aa = rotation - aa;

								map.put("angle", "" + aa + "");
							}
							adapter.notifyDataSetChanged();
							lastSensorTime = time;
						}
					}
				}
			}

		}
	};

}
