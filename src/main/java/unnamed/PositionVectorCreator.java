/*
 * Rebuilds PositionVector objects from a Parcel and makes typed arrays of them, as
 * Parcelable.Creator requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class PositionVectorCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel parcel) {
		return new PositionVector(parcel);
	}

	public final Object[] newArray(int size) {
		return new PositionVector[size];
	}
}
