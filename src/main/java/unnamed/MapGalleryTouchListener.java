/*
 * Gives the gallery's selected MapImageView pinch-to-zoom. Each touch event makes that view the
 * gallery's current image and switches it to matrix scaling. It then scales the view by how far
 * apart two fingers are compared with the start of the gesture. Zooming is skipped while the
 * view's gpsEnabled flag is set.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import tw.edu.pelnovio.view.MapGallery;
import tw.edu.pelnovio.view.MapImageView;

public final class MapGalleryTouchListener
  implements View.OnTouchListener
{
  private float startDistance;
  private float startScale;
  private MapGallery gallery;

  public MapGalleryTouchListener(MapGallery mapGallery)
  {
    this.gallery = mapGallery;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    View selectedView = gallery.getSelectedView();
    if ((selectedView instanceof MapImageView))
    {
      MapGallery.setCurrentImageView(gallery, (MapImageView)selectedView);
      MapGallery.getCurrentImageView(gallery).setScaleType(ImageView.ScaleType.MATRIX);

      if (!MapGallery.getCurrentImageView(gallery).gpsEnabled)
      {
        // A new gesture clears the start distance and records the current scale, which each later
        // zoom multiplies.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          startDistance = 0.0F;
          startScale = MapGallery.getCurrentImageView(gallery).getScale();
        }
        // two-finger pinch zoom
        if ((event.getAction() == MotionEvent.ACTION_MOVE) && (event.getPointerCount() == 2))
        {
          float dx = event.getX(0) - event.getX(1);
          float dy = event.getY(0) - event.getY(1);
          float distance = (float)Math.sqrt(dx * dx + dy * dy);
          // The first two-finger move only records the start distance; zooming begins on the next
          // move.
          if (startDistance == 0.0F) {
            startDistance = distance;
          }
          else
          {
            // The scale is relative to the start: fingers 100 px apart that spread to 150 px turn
            // a start scale of 2 into 3.
            float scale = distance / startDistance;
            // dx + getX(1) equals getX(0), so the zoom point is the first pointer's position.
            float x = dx + event.getX(1);
            float y = dy + event.getY(1);
            MapGallery.getCurrentImageView(gallery).zoomToPoint(scale * startScale, x, y);
          }
        }
      }
    }

    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }
}
