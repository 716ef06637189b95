/*
 * Bridges scroll callbacks to a WheelView, updating its scrolling flag and offset through
 * WheelView's static accessors so the wheel is told when scrolling starts and finishes.
 */
package unnamed;

import tw.edu.pelnovio.view.wheel.WheelView;

public class WheelMotion {
	final WheelView wheelView;

	public WheelMotion(WheelView wheelView) {
		this.wheelView = wheelView;
	}
	
	public void onStarted() {
		WheelView.setScrollingPerformed(wheelView, true);
		wheelView.notifyScrollingStarted();
	}
	public void onScroll(int distance) {
		WheelView.doScroll(wheelView, distance);
		// The offset is clamped to one view height; with height 100 and offset 130 after doScroll,
		// it becomes 100 and the scroller stops.
		int height = wheelView.getHeight();
		// keep the offset within one view height
		if (WheelView.getScrollingOffset(wheelView) > height) {
			WheelView.setScrollingOffset(wheelView, height);
			WheelView.getScroller(wheelView).stopScroll();
		} else if (WheelView.getScrollingOffset(wheelView) < -height) {
			WheelView.setScrollingOffset(wheelView, -height);
			WheelView.getScroller(wheelView).stopScroll();
		}
	}
	public void stopAndRedraw() {

		// The finished notification fires only if a start was recorded, so repeated calls notify
		// once.
		if (WheelView.isScrollingPerformed(wheelView)) {
			wheelView.notifyScrollingFinished();
			WheelView.setScrollingPerformed(wheelView, false);
		}

		// The offset returns to 0 before invalidate so the redraw shows the wheel at rest.
		WheelView.setScrollingOffset(wheelView, 0);
		wheelView.invalidate();
	}
	public void onJustify() {
		// Offsets of -1, 0 or 1 are left alone; larger ones start a settling scroll over that
		// offset, passing a time of 0.
		if (Math.abs(WheelView.getScrollingOffset(wheelView)) > 1) {
			WheelView.getScroller(wheelView).startScroll(WheelView.getScrollingOffset(wheelView), 0);
		}
	}
}
