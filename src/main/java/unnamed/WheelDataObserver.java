/*
 * Forwards data-set notifications to the wheel: a change calls invalidateWheel(false), an
 * invalidation calls invalidateWheel(true).
 */
package unnamed;

import android.database.DataSetObserver;

import tw.edu.pelnovio.view.wheel.WheelView;

public final class WheelDataObserver extends DataSetObserver {
	private WheelView wheel;
	
	public WheelDataObserver(WheelView wheelView) {
		wheel = wheelView;
	}
	
	@Override
	public final void onChanged() {
		wheel.invalidateWheel(false);
	}

	@Override
	public final void onInvalidated() {
		wheel.invalidateWheel(true);
	}
}
