/*
 * Turns vertical flings on the description into scrollDescription calls. Double taps, long presses
 * and single taps are only logged before deferring to the base class.
 */
package tw.edu.pelnovio.act;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private GalleryZoomImageActivity activity;

	GestureListener(GalleryZoomImageActivity activity) {
		this.activity = activity;
	}

	public boolean onDoubleTap(MotionEvent e) {
		Log.v("GalleryZoomImageActivity", "onDoubleTap:");
		return super.onDoubleTap(e);
	}

	/**
	 * The distance is the down event's y minus the up event's y. An upward drag from 300 to 240
	 * gives +60 and raises the panel. Returning false leaves the fling unconsumed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vX,
			float vY) {
		Log.v("GalleryZoomImageActivity", "onFling:");
		float distanceY = e1.getY() - e2.getY();
		if (Math.abs(distanceY) > 1 && Math.abs(vX) > 0) {
			activity.scrollDescription((int) distanceY);

		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
		Log.v("GalleryZoomImageActivity", "onLongPress:");
		super.onLongPress(e);
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		Log.v("GalleryZoomImageActivity",
				"onSingleTapConfirmed and y is " + e.getY());
		return super.onSingleTapConfirmed(e);
	}
}// class
