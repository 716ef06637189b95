package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * Cancel button. It only closes the dialog and nothing is reloaded.
 */
class BusActivity$1$2 implements DialogInterface.OnClickListener {

    BusActivity$1$2(final BusActivity$1 busActivityHandler) {
    }

    @Override
    public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
    }

}
