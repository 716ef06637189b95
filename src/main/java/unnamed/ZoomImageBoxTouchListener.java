/*
 * Gives a ZoomImageBox's selected ZoomImageView two-finger pinch zoom. On every touch it makes
 * that view the box's current image and puts it in matrix scale mode. Unless the view's gpsEnabled
 * flag is set, it then scales the view by how far apart the fingers are.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import tw.edu.pelnovio.view.ZoomImageBox;
import tw.edu.pelnovio.view.ZoomImageView;

public final class ZoomImageBoxTouchListener
  implements View.OnTouchListener
{
  private float startDistance;
  private float startScale;
  private ZoomImageBox box;

  public ZoomImageBoxTouchListener(ZoomImageBox zoomImageBox)
  {
    this.box = zoomImageBox;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    View selectedView = box.getSelectedView();
    if ((selectedView instanceof ZoomImageView))
    {
      ZoomImageBox.setCurrentImageView(box, (ZoomImageView)selectedView);
      ZoomImageBox.getCurrentImageView(box).setScaleType(ImageView.ScaleType.MATRIX);
      if (!ZoomImageBox.getCurrentImageView(box).gpsEnabled)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          // Each new gesture forgets the old finger distance and takes the view's present scale as
          // the base.
          startDistance = 0.0F;
          startScale = ZoomImageBox.getCurrentImageView(box).getCurrentScale();
        }
        // two-finger pinch zoom
        if ((event.getAction() == MotionEvent.ACTION_MOVE) && (event.getPointerCount() == 2))
        {
          float dx = event.getX(0) - event.getX(1);
          float dy = event.getY(0) - event.getY(1);
          float distance = (float)Math.sqrt(dx * dx + dy * dy);
          // The first two-finger move only sets the reference distance, so no zoom happens on it.
          if (startDistance == 0.0F) {
            startDistance = distance;
          }
          else
          {
            // The ratio is to the reference distance: fingers 200 px apart that close to 100 px
            // halve the start scale.
            float scale = distance / startDistance;
            // dx + getX(1) is getX(0), so zooming centers on the first pointer.
            float x = dx + event.getX(1);
            float y = dy + event.getY(1);
            ZoomImageBox.getCurrentImageView(box).zoomTo(scale * startScale, x, y);
          }
        }
      }
    }
    // Returning false does not consume the event.
    return false;
  }
}
