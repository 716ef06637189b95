package unnamed;

import android.graphics.Color;

import java.util.Iterator;
import java.util.List;

public class CompassRenderer {

  static {
    CompassRenderer.class.getSimpleName();
  }
  
    private float radius = 60f;
    /**
     * Static, so every renderer shares the same drawing offset.
     */
    private static float offsetX = 0, offsetY = 0;

  /** POIs list. */
  private List pois;

  // The ring color.
  private static int ringColor = Color.argb(255, 236, 123, 9);

  /**
   * 將圖示繪製在指定的canvas
   * 
   * @param canvasPainter
   */
  public void draw(CanvasPainter canvasPainter) {

    // Draw the outer ring and the first inner circle.
    canvasPainter.setFilled(true);
    canvasPainter.setColor(ringColor);
    // Discs are drawn largest first, each painting over the centre of the last. The white disc one
    // pixel larger shows as a thin ring: radius 60 gives 60, 46 and 45.
    canvasPainter.drawCircle(offsetX + radius, offsetY + radius, radius);
    canvasPainter.setColor(Color.argb(255, 255, 255, 255));
    canvasPainter.drawCircle(offsetX + radius, offsetY + radius, radius * 3 / 4 + 1);
    canvasPainter.setColor(Color.argb(255, 209, 113, 24));
    canvasPainter.drawCircle(offsetX + radius, offsetY + radius , radius * 3 / 4);

    // Draw the innermost circle.
    canvasPainter.setColor(Color.argb(255, 255, 255, 255));
    canvasPainter.drawCircle(offsetX + radius, offsetY + radius , radius * 1/2 + 1);
    canvasPainter.setColor(Color.argb(255, 165, 94, 42));
    canvasPainter.drawCircle(offsetX + radius, offsetY + radius , radius * 1/2);

    // Draw a dot for each POI; its distance from the center grows with its
    // distance beyond the first POI, its direction follows its bearing.
    // With no spread (one POI, or all at one distance) the dots sit at the centre.
    double range = pois.isEmpty() ? 0 : 1.2 * (((PoiData)pois.get(pois.size() - 1)).distance - ((PoiData)pois.get(0)).distance);
    Double residual;
    for (Iterator iterator = pois.iterator(); iterator.hasNext(); ) {
      PoiData currentPoiObject = (PoiData)iterator.next();

      canvasPainter.setColor(Color.argb(255, 255, 255, 255));
      // Bearing 0 is north. Subtracting 90 degrees makes sin give -1, which points up on screen,
      // where y grows downward.
      double bearing = currentPoiObject.bearing - 90;

      residual = range == 0 ? 0.0 : (currentPoiObject.distance - ((PoiData)pois.get(0)).distance) * radius / range;
      float localCursorX = (float) (residual * Math.cos(Math.toRadians(bearing)));
      float localCursorY = (float) (Math.sin(Math.toRadians(bearing)) * residual);
      // The -1 centres the 2 x 2 dot on the computed point.
      canvasPainter.drawRect(offsetX + radius + localCursorX - 1, offsetY + radius + localCursorY - 1, 2, 2);
    }
    
    // Draw the red cardinal direction.
      canvasPainter.setFilled(true);
    canvasPainter.setColor(Color.argb(255, 255, 0, 0));
    canvasPainter.setSmallText(14);
      canvasPainter.drawText(offsetX + radius  - 1, offsetY - 1, "N", false);

  }

  public void setPois(List poisToPlot) {
    this.pois = poisToPlot;
  }

  public float getDiameter() {
    return radius * 2;
  }

  public float getBoundsSize() {
    return radius * 2;
  }

  public float getRadius() {
    return radius;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }

}
