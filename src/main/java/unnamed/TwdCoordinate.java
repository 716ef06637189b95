/*
 * Immutable value pair; both coordinates are final and set only in the constructor.
 */
package unnamed;

/**
 * A point on the TWD97 (TM2) plane: x is the easting and y the northing, in metres.
 */
final class TwdCoordinate {
	final double x;
	final double y;

	TwdCoordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
