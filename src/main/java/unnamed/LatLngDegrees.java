package unnamed;

import com.google.android.maps.GeoPoint;

public final class LatLngDegrees {
    public double latitude;
    public double longitude;

    public LatLngDegrees(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public static LatLngDegrees fromGeoPoint(GeoPoint gp) {
    	// GeoPoint stores microdegrees. For example, 25033000 becomes 25.033.
    	return new LatLngDegrees(gp.getLatitudeE6() / 1E6,
                gp.getLongitudeE6() / 1E6);
    }

    public final GeoPoint toGeoPoint() {
        // The int cast truncates toward zero, so a round trip can lose up to one microdegree.
        return new GeoPoint((int) (latitude * 1E6),
                (int) (longitude * 1E6));
    }
    
    @Override
    public final Object clone() {
    	return new LatLngDegrees(latitude, longitude);
    }
    
    @Override
    public final String toString() {
    	return latitude + "," + longitude;
    }
}
