/*
 * Naming the class literal loads TwdCoordinate without running its static initialiser; the name
 * itself is discarded.
 */
package unnamed;

/**
 * Loads the projection's point class before the first distance is computed.
 */
final class CoordinatePreloader {
	static void preload() {
		TwdCoordinate.class.getName();
	}
}
