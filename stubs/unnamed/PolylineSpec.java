package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Map stand-in (the map service can't be had here): a line through points, with its width and
 * ARGB colour, added to a MapHandle as it is.
 */
public final class PolylineSpec {
	private final List<MapPoint> points = new ArrayList<MapPoint>();
	private float width = 10.0F;
	private int color = 0xff000000;

	public PolylineSpec addAll(Iterable<MapPoint> points) {
		for (MapPoint point : points)
			this.points.add(point);
		return this;
	}

	public PolylineSpec width(float width) {
		this.width = width;
		return this;
	}

	public PolylineSpec color(int color) {
		this.color = color;
		return this;
	}

	public List<MapPoint> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
