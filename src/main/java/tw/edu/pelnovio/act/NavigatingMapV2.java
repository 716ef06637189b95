package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ImageUtils;
import unnamed.MapHandle;
import unnamed.MapPoint;
import unnamed.MarkerSpec;
import unnamed.MapFactory;
import unnamed.MapServices;
import unnamed.PolylineSpec;
import unnamed.RouteParser;

/**
 * Draws a route from the device's current location to a destination taken from the extras. The
 * route is rebuilt on every location update.
 */
public class NavigatingMapV2 extends FragmentActivity implements LocationListener {
	private static final String TAG = NavigatingMapV2.class.getSimpleName();;
	private Bundle extras;
	private Display display;
	private boolean isPad;
	/**
	 * Used only when the intent has no latitude extra.
	 */
	private double destLatitude = 23.979548; // default
	private double destLongitude = 120.496745; // default
	TextView infoText;
	private LocationManager locationManager;
	MapHandle map;
	String routeSummary;
	
	private ArrayList<MapPoint> routePoints;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();

		// requestWindowFeature must come before setContentView, and setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.navigating_google_map_v2);
		
		// device information
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int widthValue = ImageUtils.pxToDp(this, display.getWidth());
		int heightValue = ImageUtils.pxToDp(this, display.getHeight());
		Log.d(TAG, "device width dpi is " + widthValue
				+ " and height dpi is " + heightValue);
		// The width is measured in dp: a 600 dp wide screen counts as a pad, a 480 dp wide one
		// does not.
		if (widthValue >= 550) {
			isPad = true;
		} else {
			isPad = false;
		}
		Log.d(TAG, "isPad value is " + isPad);
		if (isPad) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar_tablet);
		} else {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
		}
		infoText = (TextView) this
				.findViewById(R.id.text_route_summary);
		
		// Only latitude is checked, so a longitude extra must come with it. Both must be numeric
		// text, or Double.valueOf throws.
		if (extras != null && extras.getString("latitude") != null) {
			destLatitude = Double.valueOf(extras.getString("latitude"));
			destLongitude = Double.valueOf(extras.getString("longitude"));
		}
		// Getting Google Play availability status
		int status = MapServices.isAvailable(getBaseContext());
		
		// On a non-zero status only the dialog is shown. routePoints, map and locationManager stay
		// null and no updates are requested.
		if(status != 0){ // Google Play Services are not available
			
			int requestCode = 10;
			Dialog dialog = MapServices.getErrorDialog(status, this, requestCode);
			dialog.show();
			
		}else { // Google Play Services are available
			
			// Initializing
			routePoints = new ArrayList<MapPoint>();

			// Getting reference to the SupportMapFragment
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			
			// Getting the map object from the fragment
			map = fm.getMap();
			map.setMyLocationEnabled(true);
			// Get LocationManager object from System Service LOCATION_SERVICE
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// The dialog does not stop setup: the provider lookup below still runs, and so does the
			// update request when some provider is enabled.
			if (!isGPSEnabled) {
				//GPS not turned on, popup a dialog to ask user enable it immediately
				new AlertDialog.Builder(this)
				.setTitle("地圖工具")
				.setMessage("您尚未開啟定位服務，要前往設定頁面啟動定位服務嗎？")
				.setCancelable(false)
				.setPositiveButton("OK", new OpenLocationSettingsListener(this))
				 .setNegativeButton("Cancel", new LocationDeclinedListener(this)).show();
				
			}
			
			// Create a criteria object to retrieve provider
			Criteria criteria = new Criteria();
	
			// Get the name of the best provider
			String provider = locationManager.getBestProvider(criteria, true);
			if (provider == null)
				return;
			
			// Get Current Location
			Location myLocation = locationManager.getLastKnownLocation(provider);
			
			// Draws a route at once from the last fix instead of waiting up to 20 seconds for the
			// first update.
			if(myLocation != null)
				onLocationChanged(myLocation);
			
			// Set listener for location updates every 20 seconds
			locationManager.requestLocationUpdates(provider, 20000, 0, this);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy start");
		
		// Null when the status check failed, since the manager is fetched only in the else branch.
		if(locationManager != null)
			locationManager.removeUpdates(this);

	}
	
	/**
	 * Every fix starts over: old points are cleared, the current spot and the destination are
	 * added, and a new directions download starts.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		// Clearing all the markers
		routePoints.clear();
		map.clear();
		
		//Getting latitude of the current location
		double latitude = location.getLatitude();
		
		//Getting longitude of the current location
		double longitude = location.getLongitude();
		
		//Creating a point object for the current location
		MapPoint latlng = new MapPoint(latitude, longitude);
		// addPoint picks the marker style by list size, so the current location must go in first
		// and the destination second.
		addPoint(latlng);
		//Move the camera to some location
		map.moveCamera(MapFactory.newLatLng(latlng));
		
		map.animateCamera(MapFactory.zoomTo(15.0F));
		
		//To location point
		MapPoint toLatlng = new MapPoint(destLatitude, destLongitude);
		addPoint(toLatlng);
		// Getting URL to the Google Directions API
		String url = getDirectionsUrl(latlng, toLatlng);
		
		DownloadTask downloadTask = new DownloadTask(this);
		
		// Start downloading json data from Google Directions API
		downloadTask.execute(url);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * Builds .../directions/json?origin=...&destination=...&sensor=true&language=zh-TW, with each
	 * point written as its latitude and longitude joined by a comma.
	 */
	private String getDirectionsUrl(MapPoint source, MapPoint dest){
		// Origin of rout
		String str_origin = "origin=" + source.latitude + "," + source.longitude;		
		// Destination of route
		String str_dest = "destination=" + dest.latitude + "," + dest.longitude;		
		// Sensor enabled
		String sensor = "sensor=true";
		// Building the parameters to the web service
		String parameters = str_origin + "&" + str_dest + "&" + sensor + "&language=zh-TW";
		// Output format
		String output = "json";
		// Building the url to the web service
		String url = getResources().getString(R.string.maps_api_host) + "/maps/api/directions/" + output + "?" + parameters;
		Log.d(TAG, "url is "+ url);
		return url;
	}
	
	/**
	 * A third or later point gets no icon call and keeps the default marker options.
	 */
	private void addPoint (MapPoint pointLatlng){
		routePoints.add(pointLatlng);

		MarkerSpec markerOptions = new MarkerSpec();
		markerOptions.position(pointLatlng);
		// start and destination markers get different icons
		if(routePoints.size() == 1){
			markerOptions.icon(MapFactory.defaultMarker(120.0F));
		}else if(routePoints.size() == 2){
			markerOptions.icon(MapFactory.defaultMarker(0.0F));
		}
		
		map.addMarker(markerOptions);

	}
	/* A method to download json data from url */
	static String downloadUrl(String strUrl) throws IOException{
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try{
			URL url = new URL(strUrl);
			// Creating an http connection to communcate with url 
			urlConnection = (HttpURLConnection) url.openConnection();
			// Connecting to url 
			urlConnection.connect();
			// Reading data from url 
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			// Lines are joined with no separator, which leaves JSON valid since line breaks there
			// are only whitespace.
			while( ( line = br.readLine())  != null){
				sb.append(line);
			}
			
			data = sb.toString();
			
			Log.d(TAG, "data is "+ data);
			br.close();
		}catch(Exception e){
			Log.d("Exception while downloading url", e.toString());
		}finally{
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return data;
	}

    /**
     * OK opens the system location settings. This screen stays open behind them and awaits no result.
     */
    static class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
        OpenLocationSettingsListener(NavigatingMapV2 activity) {
            this.activity = activity;
        }

        private NavigatingMapV2 activity;

        @Override
        public void onClick(final DialogInterface dialog,
                            final int id) {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }

    }

    /**
     * Cancel only shows a short toast. The dialog closes and the map screen stays open.
     */
    static class LocationDeclinedListener implements DialogInterface.OnClickListener {
        LocationDeclinedListener(NavigatingMapV2 activity) {
            this.activity = activity;
        }

        private NavigatingMapV2 activity;

        @Override
        public void onClick(final DialogInterface dialog,
                            final int id) {
            Toast.makeText(activity,
                    "未開啟定位服務，無法使用本工具!!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * First stage of the route chain: fetches the Directions JSON off the UI thread, then hands the
     * text to ParserTask.
     */
    static class DownloadTask extends AsyncTask<String, Void, String> {// Fetches data from url passed

        DownloadTask(NavigatingMapV2 activity) {
            this.activity = activity;
        }

        private NavigatingMapV2 activity;

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(final String... url) {

            // For storing data from web service
            String data = "";

            // Any failure yields an empty string, which the JSON parse in ParserTask rejects, so
            // nothing gets drawn.
            try {
                // Fetching the data from web service
                data = NavigatingMapV2.downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // A new task is made for each response, because an AsyncTask can run only once.
            ParserTask parserTask = new ParserTask(activity);

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /**
     * Parses the Directions JSON into lists of lat/lng maps and draws them. routeSummary is filled as
     * a side effect.
     */
    static class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {// A class to parse the Google Directions in JSON format

        ParserTask(NavigatingMapV2 activity) {
            this.activity = activity;
        }

        private NavigatingMapV2 activity;

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                final String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                // Only the first route and its first leg feed the summary. A missing or empty routes
                // array throws here and leaves routes null.
                JSONArray legsArray = jObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
                // get route info like "time needed" ...and write into routeSummary
                String duration = legsArray.getJSONObject(0).getJSONObject("duration").getString("text");
                String distance = legsArray.getJSONObject(0).getJSONObject("distance").getString("text");
                // Set on the worker thread and shown in onPostExecute, e.g. "3.4 km/9 mins".
                activity.routeSummary = distance + "/" + duration;

                RouteParser parser = new RouteParser();

                // Starts parsing data
                routes = parser.parseRoutes(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(final List<List<HashMap<String, String>>> result) {
            // nothing to draw when the response could not be parsed
            if (result == null) {
                return;
            }
            ArrayList<MapPoint> points = null;
            PolylineSpec polyLineOptions = null;

            // traversing through routes
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<MapPoint>();
                polyLineOptions = new PolylineSpec();
                List<HashMap<String, String>> path = result.get(i);

                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Every point map must hold numeric lat and lng entries.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    MapPoint position = new MapPoint(lat, lng);

                    points.add(position);
                }

                polyLineOptions.addAll(points);
                polyLineOptions.width(10.0F);
                // Semi-transparent magenta: alpha 120 of 255 is about 47% opaque.
                polyLineOptions.color(Color.argb(120, 255, 0, 255));
            }

            activity.map.addPolyline(polyLineOptions);
            activity.infoText.setText(activity.routeSummary);

        }
    }
}
