/*
 * Drives wheel-style scrolling with a Scroller: flings come from the gesture detector's listener,
 * timed scrolls from startScroll, and each start queues tick 0 on a FlingHandler. Progress is
 * reported to the WheelMotion listener, and scrollStarted makes onStarted fire only on the first
 * start while the flag stays set.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.widget.Scroller;

public final class FlingController {
	public Context context;
	public WheelMotion listener;
	
	public GestureDetector gestureDetector;
	private GestureDetector.SimpleOnGestureListener gestureListener = new FlingListener(this);
	public Scroller scroller;
	
	public float position;
	
	int offset;
	
	boolean scrollStarted;
	
	Handler handler = new FlingHandler(this);
	
	public FlingController(Context ctxt, WheelMotion l) {
		gestureDetector = new GestureDetector(ctxt, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(ctxt);
		
		listener = l;
		context = ctxt;
	}
	
	public final void stopScroll() {
		scroller.forceFinished(true);
	}
	
	void sendTick(int what) {
		// Pending 0 and 1 ticks are cleared first, so at most one tick message is queued.
		cancelMessages();
		handler.sendEmptyMessage(what);
	}
	
	public final void startScroll(int distance, int time) {
		scroller.forceFinished(true);
		offset = 0;
		// A time of 0 selects 400 ms; the scroll runs along y from 0 by distance, and offset is
		// reset so it starts fresh.
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
		sendTick(0);
		onScrollStart();
	}

	public void cancelMessages() {
		handler.removeMessages(0);
		handler.removeMessages(1);
	}

	public void finishScroll() {
		// onJustify runs first; if it starts a scroll, that scroll's tick 0 is then removed by
		// sendTick(1), leaving only tick 1 queued.
		listener.onJustify();
		sendTick(1);
	}
	
	public void onScrollStart() {
		if (!scrollStarted) {
			scrollStarted = true;
			listener.onStarted();
		}
	}

}
