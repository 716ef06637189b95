/*
 * Android uses this creator to rebuild a CanvasPainter from a Parcel and to make typed arrays of
 * them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class CanvasPainterCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new CanvasPainter(parcel);
	}

	public final Object[] newArray(int size) {
		return new CanvasPainter[size];
	}
}
