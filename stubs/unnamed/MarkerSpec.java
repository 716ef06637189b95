package unnamed;

/**
 * Map stand-in (the map service can't be had here): the options of a marker to add to a
 * MapHandle: position, title and icon.
 */
public final class MarkerSpec {
	MapPoint position;
	String title;
	MapFactory.Icon icon;

	public MarkerSpec position(MapPoint position) {
		this.position = position;
		return this;
	}

	public MarkerSpec title(String title) {
		this.title = title;
		return this;
	}

	public MarkerSpec icon(MapFactory.Icon icon) {
		this.icon = icon;
		return this;
	}
}
