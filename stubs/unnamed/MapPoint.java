package unnamed;

/**
 * Map stand-in (the map service can't be had here): a latitude/longitude point in degrees.
 */
public final class MapPoint {
	public final double latitude;
	public final double longitude;

	public MapPoint(double latitude, double longitude) {
		// Stored as given; the library's point clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
