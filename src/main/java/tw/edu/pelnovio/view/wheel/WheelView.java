/*
 * Helpers reach the private scrolling state through the static accessors. The FlingController made
 * in the constructor reports motion to a WheelMotion bound to this view, and doScroll changes
 * scrollingOffset. invalidateWheel redraws and, when asked, also drops the recycler's view caches.
 */
package tw.edu.pelnovio.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FlingController;
import unnamed.ItemSource;
import unnamed.ViewRecycler;
import unnamed.WheelMotion;

/**
 * Scrolling wheel of items, holding the state that its helpers (WheelMotion, WheelDataObserver,
 * ViewRecycler) read and write. No screen or layout of the app uses it.
 */
public class WheelView extends View {
    private boolean scrollingPerformed;
    private int scrollingOffset;
    private boolean cyclic;
    private ItemSource itemSource;
    private FlingController scroller;
    /**
     * Created during field initialisation, so the recycler exists before the constructor body
     * runs.
     */
    private ViewRecycler recycler = new ViewRecycler(this);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroller's motion goes to a WheelMotion that is given this wheel to act on.
        scroller = new FlingController(context, new WheelMotion(this));
    }

    public static void setScrollingPerformed(WheelView wheel, boolean performed) {
        wheel.scrollingPerformed = performed;
    }

    public static boolean isScrollingPerformed(WheelView wheel) {
        return wheel.scrollingPerformed;
    }

    public static int getScrollingOffset(WheelView wheel) {
        return wheel.scrollingOffset;
    }

    public static void setScrollingOffset(WheelView wheel, int offset) {
        wheel.scrollingOffset = offset;
    }

    public static FlingController getScroller(WheelView wheel) {
        return wheel.scroller;
    }

    /** Adds delta to the scrolling offset (WheelMotion keeps it within one view height). */
    public static void doScroll(WheelView wheel, int delta) {
        wheel.scrollingOffset += delta;
        // Every offset change asks for a redraw.
        wheel.invalidate();
    }

    /** No scrolling listener is registered anywhere in the app, so there is nobody to tell. */
    public void notifyScrollingStarted() {
    }

    /**
     * Empty for the same reason as notifyScrollingStarted.
     */
    public void notifyScrollingFinished() {
    }

    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            // Clearing both caches keeps old item views from being reused after the items change;
            // a plain redraw keeps them.
            recycler.trashViews = null;
            recycler.cachedViews = null;
        }
        invalidate();
    }

    public ItemSource getItemSource() {
        return itemSource;
    }

    public boolean isCyclic() {
        return cyclic;
    }
}
