/*
 * Touching LatLng2's class literal loads that class early, without running its static
 * initialisers.
 */
package unnamed;

/**
 * Loads the latitude/longitude holder before the first distance is computed.
 */
final class LocationPreloader {
	static void preload() {
		LatLng2.class.getName();
	}
}
