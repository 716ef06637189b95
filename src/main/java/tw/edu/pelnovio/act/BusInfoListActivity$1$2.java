package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * Cancel leaves polling stopped until the activity is resumed again.
 */
class BusInfoListActivity$1$2 implements DialogInterface.OnClickListener {

    BusInfoListActivity$1$2(final BusInfoListActivity$1 busInfoListActivity1) {
    }

    @Override
    public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
    }

}
