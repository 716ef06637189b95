/*
 * Animates a vertical fling on a MapImageView one frame at a time, re-posting itself to the view
 * until the elapsed time reaches the duration.
 */
package unnamed;

import tw.edu.pelnovio.view.MapImageView;

public final class MapFlingRunnable
  implements Runnable
{
  private final float duration;
  private final long startTime;
  private MapImageView view;
  private final float speed;

  public MapFlingRunnable(MapImageView mapImageView, float duration, long startTime, float speed)
  {
    view = mapImageView;
    this.duration = duration;
    this.startTime = startTime;
    this.speed = speed;
  }

  @Override
  public final void run()
  {
    long currentTime = System.currentTimeMillis();

    // Elapsed milliseconds are capped at duration, so the last frame lands exactly on speed *
    // duration.
    float time = Math.min(duration, (float)(currentTime - startTime));

    // Moves only the change since the last frame: at speed 0.5 with 10 already applied, the total
    // at 36 ms is 18, so the step is 8.
    view.translateImage(0.0F, speed * time - view.animationOffset);
    view.animationOffset = (speed * time);

    if (time < duration)
    {
      view.post(this);
    }
  }
}
