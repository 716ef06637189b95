package unnamed;

/**
 * Map stand-in (the map service can't be had here): a marker on a MapHandle.
 */
public final class MapMarker {
	/**
	 * Fixed at creation; the map library's marker can also be moved and retitled.
	 */
	private final MapPoint position;
	private final String title;
	private final MapFactory.Icon icon;

	MapMarker(MarkerSpec spec) {
		position = spec.position;
		title = spec.title;
		icon = spec.icon;
	}

	public MapPoint getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** The icon set on the marker, or null for the default marker. */
	public MapFactory.Icon getIcon() {
		return icon;
	}
}
