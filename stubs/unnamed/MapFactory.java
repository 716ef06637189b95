/*
 * Unlike the map library's factories, which throw until the maps library is initialized, these
 * never throw.
 */
package unnamed;

/**
 * Map stand-in (the map service can't be had here): makes camera moves and marker icons.
 */
public final class MapFactory {
	/** A camera move: a new target, a new zoom, or both. */
	public static final class CameraUpdate {
		final MapPoint target;
		final float zoom;

		CameraUpdate(MapPoint target, float zoom) {
			this.target = target;
			this.zoom = zoom;
		}
	}

	/** A marker icon: a drawable resource, or the default marker in a hue (0 red, 120 green). */
	public static final class Icon {
		public final int resourceId;
		public final float hue;

		Icon(int resourceId, float hue) {
			this.resourceId = resourceId;
			this.hue = hue;
		}
	}

	private MapFactory() {
	}

	public static CameraUpdate newLatLng(MapPoint target) {
		return new CameraUpdate(target, Float.NaN);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	public static Icon fromResource(int resourceId) {
		return new Icon(resourceId, Float.NaN);
	}

	public static Icon defaultMarker(float hue) {
		return new Icon(0, hue);
	}
}
