/*
 * Passes every touch on the description to the gesture detector and returns false, so the text
 * view still handles the touch itself.
 */
package tw.edu.pelnovio.act;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	GestureTouchListener(GalleryZoomImageActivity activity,
			GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return false;
	}
}
