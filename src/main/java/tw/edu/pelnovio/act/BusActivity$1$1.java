package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * Retry button of the connection-error dialog.
 */
class BusActivity$1$1 implements DialogInterface.OnClickListener {

    /**
     * The Owner.
     */
    private BusActivity$1 owner;

    BusActivity$1$1(final BusActivity$1 busActivityHandler) {
        this.owner = busActivityHandler;
    }

    @Override
    public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
        // An AsyncTask instance can run only once, so a retry needs a new task.
        new BusActivity$GetServerData(owner.activity, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});
    }

}
