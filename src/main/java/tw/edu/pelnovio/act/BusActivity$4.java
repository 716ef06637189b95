package tw.edu.pelnovio.act;

import android.view.View;

/**
 * Route button click. The index is captured when the button is built.
 */
class BusActivity$4 implements View.OnClickListener {

    /**
     * The Activity.
     */
    private BusActivity activity;

    /**
     * The Position.
     */
    private final int position;

    /**
     * The position is both the child index in the button container and the index into busList.
     */
    BusActivity$4(final BusActivity busActivity, final int i) {
        this.activity = busActivity;
        this.position = i;
    }

    @Override
    public void onClick(final View paramAnonymousView) {
        BusActivity.selectMenu(this.activity, this.position);
    }

}
