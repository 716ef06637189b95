package tw.edu.pelnovio.act;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Shows the scroll arrows only when there is more of the button row to reveal in that direction.
 */
class BusActivity$3 implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * The Activity.
     */
    private BusActivity activity;

    BusActivity$3(final BusActivity busActivity) {
        this.activity = busActivity;
    }

    @Override
    public void onScrollChanged() {
        int scrollPos = this.activity.scrollView.getScrollX();
        if (scrollPos > 0) {
            this.activity.leftArrow.setVisibility(View.VISIBLE);
        } else {
            this.activity.leftArrow.setVisibility(View.GONE);
        }
        // The right arrow hides once the visible right edge reaches the end of the row. For
        // example, screen 720 + scroll 280 >= total 1000 hides it.
        if (scrollPos + this.activity.display.getWidth() >= this.activity.totalWidth) {
            this.activity.rightArrow.setVisibility(View.GONE);
        } else {
            this.activity.rightArrow.setVisibility(View.VISIBLE);
        }
    }

}
