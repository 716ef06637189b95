/*
 * Mutable latitude/longitude pair in degrees that converts to and from GeoPoint's integer
 * microdegrees.
 */
package unnamed;

import com.google.android.maps.GeoPoint;

public final class LatLng2 {
    public double latitude;
    public double longitude;

    public LatLng2(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public static LatLng2 fromGeoPoint(GeoPoint gp) {
    	return new LatLng2(gp.getLatitudeE6() / 1E6,
                gp.getLongitudeE6() / 1E6);
    }

    public final GeoPoint toGeoPoint() {
        // The cast truncates toward zero, so 25.0123459 becomes 25012345; a round trip can lose up
        // to one microdegree.
        return new GeoPoint((int) (latitude * 1E6),
                (int) (longitude * 1E6));
    }
    
    @Override
    public final Object clone() {
    	return new LatLng2(latitude, longitude);
    }
    
    @Override
    public final String toString() {
    	return latitude + "," + longitude;
    }
}
