/*
 * A mutable 2D point that can be rotated about the origin, shifted, and parceled as two floats, x
 * then y.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.FloatMath;

public final class PositionVector implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new PositionVectorCreator();
  public float x;
  public float y;

  public PositionVector()
  {
    setPosition(0.0F, 0.0F);
  }

  public PositionVector(Parcel parcel)
  {
    x = parcel.readFloat();
    y = parcel.readFloat();
  }

  public final void rotate(float radian)
  {
    float cos = FloatMath.cos(radian);
    float sin = FloatMath.sin(radian);
    // Both new values need the old x and y, so they are held in locals before either field
    // changes; rotating (1, 0) by π/2 gives about (0, 1).
    float ox = cos * x - sin * y;
    float oy = sin * x + cos * y;
    x = ox;
    y = oy;
  }

  public final void setPosition(float x, float y)
  {
    this.x = x;
    this.y = y;
  }

  public final void translate(float x, float y)
  {
    this.x += x;
    this.y += y;
  }

  @Override
  public final int describeContents()
  {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // Must keep this order, because the Parcel constructor reads x first.
    parcel.writeFloat(x);
    parcel.writeFloat(y);
  }
}
