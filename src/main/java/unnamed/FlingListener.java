package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener extends GestureDetector.SimpleOnGestureListener {
	private FlingController owner;
	
	FlingListener(FlingController owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		owner.offset = 0;
		// Vertical fling from 0 with inverted velocity. The ±Integer.MAX_VALUE bounds leave it unbounded
		// in practice.
		owner.scroller.fling(0, owner.offset, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
		owner.sendTick(0);
		return true;
	}
	
	/**
	 * Consumes drags without moving, so motion here comes only from flings.
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Do nothing
		return true;
	}

}
