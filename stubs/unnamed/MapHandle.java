package unnamed;

import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Map stand-in (the map service and its renderer can't be had here): the map of a
 * SupportMapFragment. It keeps its camera, markers, polylines and my-location flag; its view lists
 * each titled marker as an item that calls the info-window click listener when tapped.
 */
public final class MapHandle {
	/** Called when the info window (here: the list item) of a marker is tapped. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(MapMarker marker);
	}

	private MapPoint cameraTarget;
	private float zoom = 2.0F;
	private boolean myLocationEnabled;
	private final List<MapMarker> markers = new ArrayList<MapMarker>();
	private final List<PolylineSpec> polylines = new ArrayList<PolylineSpec>();
	private OnInfoWindowClickListener infoWindowClickListener;
	private LinearLayout view;

	/**
	 * Only stores the flag; the map library throws SecurityException here when location permission
	 * is missing.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void moveCamera(MapFactory.CameraUpdate update) {
		if (update.target != null)
			cameraTarget = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
	}

	/** The stand-in has no animation: the camera moves at once. */
	public void animateCamera(MapFactory.CameraUpdate update) {
		moveCamera(update);
	}

	public MapPoint getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	public MapMarker addMarker(MarkerSpec spec) {
		MapMarker marker = new MapMarker(spec);
		markers.add(marker);
		showMarkers();
		return marker;
	}

	public List<MapMarker> getMarkers() {
		return markers;
	}

	public PolylineSpec addPolyline(PolylineSpec polyline) {
		polylines.add(polyline);
		return polyline;
	}

	public List<PolylineSpec> getPolylines() {
		return polylines;
	}

	/** Removes the markers and polylines. */
	public void clear() {
		markers.clear();
		polylines.clear();
		showMarkers();
	}

	/** Declares the map service's RemoteException, which the stand-in never throws. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) throws RemoteException {
		infoWindowClickListener = listener;
	}

	/** Shows the markers in the given view from now on (SupportMapFragment's view). */
	public void attach(LinearLayout view) {
		this.view = view;
		showMarkers();
	}

	/**
	 * Markers without a title get no list item, so they can never reach the info-window listener.
	 */
	private void showMarkers() {
		if (view == null)
			return;
		view.removeAllViews();
		for (final MapMarker marker : markers) {
			if (marker.getTitle() == null)
				continue;
			TextView item = new TextView(view.getContext());
			item.setText(marker.getTitle());
			item.setPadding(16, 16, 16, 16);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (infoWindowClickListener != null)
						infoWindowClickListener.onInfoWindowClick(marker);
				}
			});
			view.addView(item);
		}
	}
}
