package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

/**
 * Main-thread handler for the load and poll messages. Every message first dismisses the loading
 * dialog.
 */
class BusInfoListActivity$1 extends Handler {

    /**
     * The Activity.
     */
    BusInfoListActivity activity;

    BusInfoListActivity$1(final BusInfoListActivity busInfoListActivity) {
        this.activity = busInfoListActivity;
    }

    @Override
    public void handleMessage(final Message paramAnonymousMessage) {
        this.activity.progressDialog.dismiss();
        switch (paramAnonymousMessage.what) {
            // A network error during the first load or a periodic reload. Polling stops so no
            // further reload fires behind the dialog.
            case 3000:
                // A screen left, or destroyed by a turn, while the load ran has no window for the dialog.
                if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
                    break;
                if (activity.progressBar.getVisibility() == View.VISIBLE)
                    activity.progressBar.setVisibility(View.GONE);

                activity.handler6.removeCallbacks(activity.pollTask);
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
                localBuilder.setTitle(activity.locale.equals("en") ? "Network Error" : "目前連線錯誤").setMessage(activity.locale.equals("en") ? "Please Retry" : "目前連線錯誤").setPositiveButton(activity.locale.equals("en") ? "Retry" : "重新連線", new BusInfoListActivity$1$1(this)).setNegativeButton(activity.locale.equals("en") ? "Cancel" : "取消", new BusInfoListActivity$1$2(this)).show();
                break;
            // The first load returned no buses. The list stays empty, and later reloads fill it
            // through updateTimes.
            case 1013:
                if (activity.progressBar.getVisibility() == View.GONE)
                    activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressDialog.dismiss();
                break;
            // The first load returned data, so the list is built.
            case 10:
                if (activity.progressBar.getVisibility() == View.GONE)
                    activity.progressBar.setVisibility(View.VISIBLE);
                activity.populateList();
                break;
            // A periodic reload finished. Only the times are merged into the shown rows. After an
            // error, this follows 3000.
            case 20:
                BusInfoListActivity.updateTimes(activity);

                Log.d(BusInfoListActivity.TAG, "CLOSE_TIMER");
                break;
            // Sent one tick before a periodic reload, to show the loading toast.
            case 30:
                activity.toast.show();

                break;
            default:
                break;
        }
        super.handleMessage(paramAnonymousMessage);
    }

}
