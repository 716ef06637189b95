/*
 * owner.offset holds the scroller's y from the previous tick, and each tick passes the difference
 * to owner.listener. For example, offset 100 and currY 80 give delta 20, and offset becomes 80. A
 * message keeps resending itself with the same what until the scroller is finished.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks of FlingController's scroller: message 0 scrolls, message 1 justifies. Each tick passes
 * the scroller's move since the last one to the listener and sends itself again until the
 * scroller stops.
 */
final class FlingHandler extends Handler {
	private FlingController owner;

	FlingHandler(FlingController owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.scroller.computeScrollOffset();
		int currY = owner.scroller.getCurrY();
		int delta = owner.offset - currY;
		owner.offset = currY;
		if (delta != 0) {
			owner.listener.onScroll(delta);
		}
		// Close enough to the end counts as the end.
		if (Math.abs(currY - owner.scroller.getFinalY()) < 1) {
			owner.scroller.forceFinished(true);
		}
		if (!owner.scroller.isFinished()) {
			sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			// The end of a scroll hands over to finishScroll; the end of justifying calls
			// stopAndRedraw once, and only if a scroll was started.
			owner.finishScroll();
		} else if (owner.scrollStarted) {
			owner.listener.stopAndRedraw();
			owner.scrollStarted = false;
		}
	}
}
