/*
 * Handles each location fix for GpsFacade: once updates are enabled, it queries the POIs around
 * the fix again, rewrites every row map of the attached adapter from the POI at the same index,
 * and asks the adapter to redraw.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;

import java.util.HashMap;

/**
 * This {@link GpsLocationListener} listens for location updates from GPS
 * Provider.
 */
final class GpsLocationListener implements LocationListener {

  private GpsFacade gpsFacade;

  GpsLocationListener(GpsFacade gpsFacade) {
    this.gpsFacade = gpsFacade;
  }

  public void onLocationChanged(Location location) {
    GpsFacade.log("gps change " + "getProvider:" + location.getProvider());
    GpsFacade.log("gps " + "isARListener:" + gpsFacade.updatesEnabled);

    if (gpsFacade.updatesEnabled) {
      // GeoPoint takes microdegrees; the cast truncates, so latitude 25.0330001 becomes 25033000.
      GeoPoint geoPoint = new GeoPoint((int) (location.getLatitude() * 1e6),
          (int) (location.getLongitude() * 1e6));

      gpsFacade.pois = gpsFacade.queryPois(geoPoint);

      // Rows are counted from the adapter but read from pois, so the query must return at least as
      // many POIs as the adapter has rows.
      for (int i = 0; i < gpsFacade.listAdapter.getCount(); i++) {
        HashMap map = (HashMap) gpsFacade.listAdapter.getItem(i);
        //放資料進去 'map'   

          map.clear();       
          PoiData poi = (PoiData) gpsFacade.pois.get(i);

          map.put("serialNo", poi.serialNo);
          
          map.put("videoFileName", poi.videoFileName);
          map.put("voiceFileName", poi.voiceFileName);

          map.put("description", poi.description);
          map.put("content", poi.content);
        
        map.put("title", poi.title);
        map.put("latitude", poi.latitude);
        map.put("longitude", poi.longitude);
        map.put("datetime", poi.dateTime);
        map.put("image", poi.image);
        map.put("type", poi.type);
        
        map.put("angle", "0");
        map.put("aa", (new StringBuilder()).append(poi.bearing).toString());
        map.put("d", (new StringBuilder()).append(poi.distance).append(poi.distanceUnit).toString());

        // For metres the d text is rebuilt with wholeFormat, so a distance of 743.0 shows as 743m
        // rather than 743.0m; km values keep one decimal, as in 1.5km.
        if ("m".equals(poi.distanceUnit)) {
          String value = gpsFacade.wholeFormat.format(poi.distance);
          map.put("d", (new StringBuilder()).append(value).append(poi.distanceUnit).toString());
        }
      }

      gpsFacade.listAdapter.notifyDataSetChanged();
    }
  }

  public void onProviderDisabled(final String provider) {
  }

  public void onProviderEnabled(final String provider) {
  }

  public void onStatusChanged(final String provider, final int status, final Bundle extras) {
  }
}
