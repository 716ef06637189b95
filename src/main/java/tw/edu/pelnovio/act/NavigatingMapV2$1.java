package tw.edu.pelnovio.act;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK opens the system location settings. This screen stays open behind them and awaits no result.
 */
class NavigatingMapV2$1 implements DialogInterface.OnClickListener {
    NavigatingMapV2$1(NavigatingMapV2 activity) {
        this.activity = activity;
    }

    private NavigatingMapV2 activity;

    @Override
    public void onClick(final DialogInterface dialog,
                        final int id) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

}
