/*
 * Draws circles, rectangles, lines and text onto a Canvas that callers supply, all through one
 * shared Paint, so each color, fill or text setter changes every later draw call. Both
 * constructors give the paint the same defaults: blue, anti-aliased outline at text size 16. Only
 * the two origin ints are parceled; on unparceling, the paint gets its defaults again and a new
 * Canvas is made.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

public final class CanvasPainter implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new CanvasPainterCreator();
  private int originX;
  private int originY;
  private Paint paint = new Paint();
  /**
   * Null after the no-argument constructor, so setCanvas must run before any draw method or the
   * draw call throws a NullPointerException.
   */
  private Canvas canvas;

  public CanvasPainter()
  {
    paint.setTextSize(16.0F);
    paint.setAntiAlias(true);
    paint.setColor(Color.BLUE);
    paint.setStyle(Paint.Style.STROKE);
  }

  public CanvasPainter(Parcel parcel)
  {
    // Reads in the order writeToParcel writes: originX, then originY.
    originX = parcel.readInt();
    originY = parcel.readInt();
    canvas = new Canvas();

    paint.setTextSize(16.0F);
    paint.setAntiAlias(true);
    paint.setColor(Color.BLUE);
    paint.setStyle(Paint.Style.STROKE);
  }

  public final Canvas getCanvas()
  {
    return canvas;
  }

  public final void setSmallText(float size)
  {
    paint.setTextSize(14.0F);
  }

  public final void drawCircle(float x, float y, float radius)
  {
    canvas.drawCircle(x, y, radius, paint);
  }

  public final void drawRect(float left, float top, float width, float height)
  {
    canvas.drawRect(left, top, left + 2.0F, top + 2.0F, paint);
  }

  public final void setOriginX(int originX)
  {
    this.originX = originX;
  }

  public final void setOriginY(int originY)
  {
    this.originY = originY;
  }

  public final void setCanvas(Canvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   * Switches the shared paint between solid fill and outline for every later shape.
   */
  public final void setFilled(boolean filled)
  {
    if (filled)
    {
      paint.setStyle(Paint.Style.FILL);
    } else
      paint.setStyle(Paint.Style.STROKE);
  }

  public final void setColor(int color)
  {
    paint.setColor(color);
  }

  public final void drawLine(float x1, float y1, float x2, float y2)
  {
    canvas.drawLine(x1, y1, x2, y2, paint);
  }

  public final void drawText(float x, float y, String text, boolean bold)
  {
    paint.setUnderlineText(false);
    canvas.drawText(text, x, y, paint);
  }

  @Override
  public final int describeContents()
  {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(originX);
    parcel.writeInt(originY);
  }
}
