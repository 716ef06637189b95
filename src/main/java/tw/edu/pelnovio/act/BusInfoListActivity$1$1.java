package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * Retry after a network error.
 */
class BusInfoListActivity$1$1 implements DialogInterface.OnClickListener {

    /**
     * The Owner.
     */
    private BusInfoListActivity$1 owner;

    BusInfoListActivity$1$1(final BusInfoListActivity$1 busInfoListActivity1) {
        this.owner = busInfoListActivity1;
    }

    @Override
    public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
        owner.activity.progressDialog.show();
        // The error handler stopped polling, so the timer is restarted together with a new load
        // task; a resume while the dialog was open has posted it already. An AsyncTask instance
        // can run only once.
        owner.activity.handler6.removeCallbacks(owner.activity.pollTask);
        owner.activity.handler6.postDelayed(owner.activity.pollTask, owner.activity.tickMs);
        new BusInfoListActivity$GetBusInfo(owner.activity, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});
    }

}
