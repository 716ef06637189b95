/*
 * Gesture listener that only logs each double tap and returns true, so the double tap counts as
 * handled.
 */
package unnamed;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import tw.edu.pelnovio.view.ZoomImageBox;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
  /**
   * The box is not kept.
   */
  public DoubleTapListener(ZoomImageBox box)
  {
  }

  @Override
  public final boolean onDoubleTap(MotionEvent event)
  {
    Log.d("順序", "onDoubleTap");
    return true;
  }
}
