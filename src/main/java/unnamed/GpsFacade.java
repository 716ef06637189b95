/*
 * Wraps Android location access behind one lazily created instance and turns its fixes into a list
 * of nearby POIs for a list screen. The constructor registers a GpsLocationListener with the first
 * enabled provider; attachAdapter then supplies the SimpleAdapter and the starting POI list and
 * sets updatesEnabled. On each fix the listener calls queryPois, which writes every PoiData to
 * JSON, passes the array and the fix to GeoJsonList, and rebuilds PoiData with bearing and display
 * distance from the results. pois, listAdapter, updatesEnabled and wholeFormat are shared with the
 * listener, which writes pois back after each query.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@link GpsFacade} is for simple wrapping the GPS system access and serves
 * all the functionality needed by other components concerning GPS and providers.
 */
public class GpsFacade {
	
	private static final String TAG = GpsFacade.class.getSimpleName();
	/**
	 * Created by the first getInstance call that has a non-null context and kept for the process;
	 * the contexts of later calls are ignored.
	 */
	private static GpsFacade instance;
	
	private LocationManager locationManager;
	private LocationListener locationListener;
	
	private String activeProvider;
	private List<String> providers;
	
	List/*<PoiData>*/ pois;
	// both parsed back with Double.valueOf, so the digits must be ASCII and the separator '.'
	private DecimalFormat oneDecimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
	DecimalFormat wholeFormat = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
	SimpleAdapter listAdapter;

	
	/**
	 * Stays false until attachAdapter runs, so fixes that arrive before there is an adapter and a
	 * POI list are only logged.
	 */
	boolean updatesEnabled;
	
	private GpsFacade(final Context context) {
		locationListener = new GpsLocationListener(this);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		// providers is always null here, so the enabled providers are always fetched and the first
		// one is used. With none enabled, GPS is asked, and its fixes come once it is turned on.
		if (providers == null || providers.size() <= 0) {
			providers = locationManager.getProviders(true);
			for(String provider:providers)
			{
				log(provider);
				
			}
			activeProvider = providers.isEmpty() ? LocationManager.GPS_PROVIDER : providers.get(0);
		}
		
		// Asks for every fix from activeProvider with no minimum interval but at least 5 m of
		// movement.
		locationManager.requestLocationUpdates(activeProvider, 0, 5, locationListener);
		log("產生新的GPSFacade");
		log(activeProvider);
	}
	
	public static GpsFacade getInstance(final Context context) {
		if (instance != null) {
			log("傳回現有的GPSFacade");
		} else {
			if (context == null) {
				log("context無法產生GPSFacade");
			} else {
				instance = new GpsFacade(context);
			}
		}
		return instance;
	}
	
	static void log(String msg) {
		Log.d(TAG, msg);
	}
	
	/**
	 * 取得最後的location
	 * 
	 * @return location
	 */
	public Location getLastLocation() {
		Location location;
		// Returns null whenever the GPS provider is switched off, even if a network fix exists;
		// otherwise the network's last fix is preferred and the GPS one is the fallback.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			log("無法取得GPS");
			location = null;
		} else {
			//先試試看用Network拿地理位置
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(location==null){
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			
			log("location is" + location);
		}
		return location;
	}
	
	/**
	 * 取得附近的poiList，含距離與方位
	 * 
	 * @param location 座標
	 * @return 地點清單
	 */
	public List/*<PoiData>*/ queryPois(GeoPoint location) {
		List/*<PoiData>*/ poiList = new ArrayList/*<PoiData>*/();
		
		try {
			JSONArray jsonArray = new JSONArray();

            // Requires pois set by attachAdapter; each pass reads the list that the previous fix
            // produced.
            for (PoiData tpoi:(List<PoiData>)pois) {

                JSONObject json =new JSONObject();
                
                json.putOpt("u", tpoi.serialNo);
                json.putOpt("ad", "No. 1, Example Road");
                json.putOpt("u1", tpoi.title);
                json.putOpt("la", tpoi.latitude);
                json.putOpt("lo", tpoi.longitude);
                // Of these short keys only d and aa are read back below, from GeoJsonList's items,
                // as distance and bearing.
                json.putOpt("d", "67145");
                json.putOpt("aa", "-1");
                
                json.putOpt("serialno", tpoi.serialNo);
       			json.putOpt("title", tpoi.title);
       			json.putOpt("latitude", tpoi.latitude);
       			json.putOpt("longitude", tpoi.longitude);
       			json.putOpt("type", tpoi.type);
       			json.putOpt("datetime", tpoi.dateTime);
       			json.putOpt("image", tpoi.image);

				json.putOpt("content", tpoi.content);
				json.putOpt("description", tpoi.description);
				
				// putOpt skips null values and getString throws for a missing key, so appending to
				// a StringBuilder stores a null name as the text null and keeps the key readable
				// below.
				json.putOpt("videoFileName", new StringBuilder().append(tpoi.videoFileName).toString());
				json.putOpt("voiceFileName", new StringBuilder().append(tpoi.voiceFileName).toString());
                
 				jsonArray.put(json);
            }

			GeoJsonList geoJsonList = new GeoJsonList(jsonArray,
					location, "d", true, true, 10);
			JSONArray results = geoJsonList.getItems();
			for (int i = 0; i < results.length(); i++) {
				JSONObject jsonObject = (JSONObject) results.get(i);

				PoiData poiData = new PoiData();
				// A missing key throws JSONException, which is caught below, so the method returns
				// only the POIs converted before that item.
				poiData.serialNo = jsonObject.getString("serialno");
				poiData.title = jsonObject.getString("title");
				poiData.latitude = jsonObject.getString("latitude");
				poiData.longitude = jsonObject.getString("longitude");
				poiData.type = jsonObject.getString("type");
				poiData.dateTime = jsonObject.getString("datetime");
				poiData.image = jsonObject.getString("image");
				
				poiData.content = jsonObject.getString("content");
				poiData.description = jsonObject.getString("description");
				
                poiData.bearing = Double.valueOf(jsonObject.getString("aa")).doubleValue();
                
                Double gotDistance = Double.valueOf(jsonObject.getString("d"));

                
                String unit = "m";
                // Distances over 1000 m are shown in km with one decimal, others as whole metres:
                // 1534 becomes 1.5 km, 742.6 becomes 743 m, and exactly 1000 stays 1000 m.
                if (gotDistance.doubleValue() > 1000.0D)
                     unit = "km";
                
                Double value;
                if (gotDistance.doubleValue() > 1000.0D)
                     value = Double.valueOf(oneDecimalFormat.format(gotDistance.doubleValue() / 1000.0D));
                else
                     value = Double.valueOf(wholeFormat.format(gotDistance));
                
                poiData.distance = value;
                poiData.distanceUnit = unit;
                
                poiData.videoFileName = jsonObject.getString("videoFileName");
   			    poiData.voiceFileName = jsonObject.getString("voiceFileName");
                poiList.add(poiData);
                
			}
		} catch (JSONException e) {
			Log.d(TAG, "JSONException" + e.toString());
			e.printStackTrace();
		}
		return poiList;
	}
	
	/**
	 * request location updates from the GPS provider
	 * 
	 * @param minTime
	 * @param minDistance
	 */
	public void startGpsUpdates(final long minTime, final float minDistance) {
		// Requests GPS fixes at most every 100 ms and 1 m; the minTime and minDistance arguments
		// do not reach the request.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1, locationListener);
	}
	
	/**
	 * Attaches the list adapter whose items are refreshed on location changes.
	 * 
	 * @param listAdapter
	 * @param listPois
	 * @param isARListener
	 */
    public void attachAdapter(SimpleAdapter listAdapter, /*List<PoiData>*/List listPois, boolean isARListener) {
		this.listAdapter = listAdapter;
        pois = listPois;
		updatesEnabled = true;
	}
	
	/**
	 * 停止使用GPS
	 */
	public void stopUpdates() {
		// removeUpdates drops every registration of the shared listener, whichever provider it was
		// made for; updatesEnabled is left as it is.
		locationManager.removeUpdates(locationListener);
	}
	
	/**
	 * 使用NETWORK
	 * 
	 * @param minTime
	 * @param minDistance
	 */
	public void startNetworkUpdates(long minTime, float minDistance) {
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1, locationListener);
	}
}
