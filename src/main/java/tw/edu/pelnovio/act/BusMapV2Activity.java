/*
 * Shows bus positions as markers on a full-screen map with a custom title bar. onCreate takes the
 * title from the nickname extra and reads the serverDataList extra, an ArrayList of HashMaps whose
 * latitude, longitude, name and time are Strings; addMarkers then places one marker per entry and
 * moves the camera to the last one.
 */
package tw.edu.pelnovio.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.MapFactory;
import unnamed.MapHandle;
import unnamed.MapPoint;
import unnamed.MarkerSpec;

/**
 * Shows the bus positions on a map.
 */
public class BusMapV2Activity extends FragmentActivity {
	static {
		BusMapV2Activity.class.getSimpleName();
	}

	/** The Map. */
	private MapHandle googleMap;	
	/** The serverResults. */
	private ArrayList serverResults;

	/** The Extras. */
	private Bundle extras;

	/** The Title icon. */
	private Drawable titleIcon;

	/** The Marker icon. */
	private Drawable markerIcon;

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);
		this.extras = getIntent().getExtras();
		getApplication();
		// A custom title has to be requested before setContentView, and its layout is set with
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bus_map_v2_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_location_detail);
		TextView title = (TextView)findViewById(R.id.app_title);
		title.setText(this.extras.getString("nickname"));

		this.titleIcon = getResources().getDrawable(R.drawable.location);
		this.titleIcon.setBounds(0, 0, this.titleIcon.getIntrinsicWidth(), this.titleIcon.getIntrinsicHeight());

		this.markerIcon = getResources().getDrawable(R.drawable.list_bus);
		this.markerIcon.setBounds(0, 0, this.markerIcon.getIntrinsicWidth(),	this.markerIcon.getIntrinsicHeight());

		// Get a handle to the Map Fragment
		SupportMapFragment maps = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));		
		googleMap = maps.getMap();		
		googleMap.setMyLocationEnabled(true);
	    // Zooms to level 16 before any marker exists; addMarkers zooms again at the last marker.
	    googleMap.animateCamera(MapFactory.zoomTo(16.0F));
	    
		this.serverResults = ((ArrayList) this.extras.getSerializable("serverDataList"));
		new HashMap();

		addMarkers();
	}
	/**
	 * Add marker to Map.
	 */
	private void addMarkers(){
		// With an empty list, no marker is added and the camera is not moved to any point.
		for(int m =0; m < this.serverResults.size(); m++){
			HashMap map = (HashMap)this.serverResults.get(m);
			MarkerSpec options = new MarkerSpec();
			// latitude and longitude must be decimal strings, or parseDouble throws and stops
			// onCreate.
			MapPoint latLng = new MapPoint(Double.parseDouble((String) map.get("latitude")), Double.parseDouble((String) map.get("longitude")));
			options.position(latLng);
			options.title( (String) map.get("name"));
	
			String busTime = (String)map.get("time");
			// A time without a colon is read as a whole number, and only a zero value such as "0"
			// or "00" gets the list_bus icon; "5" or "12:30" keep the default marker. A value that
			// is neither a clock time nor a number throws.
			if(!busTime.contains(":")){
				if(Integer.parseInt(busTime) == 0){
					options.icon(MapFactory.fromResource(R.drawable.list_bus));
				}
			}
	
			googleMap.addMarker(options);
			// Only the last entry positions the camera, so the map ends centred on it at zoom 16.
			if(m == this.serverResults.size() -1 ) {
			    googleMap.moveCamera(MapFactory.newLatLng(latLng));
			    googleMap.animateCamera(MapFactory.zoomTo(16.0F));
			}
		}
	}
	
}
