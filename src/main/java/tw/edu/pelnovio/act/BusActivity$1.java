package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Created with the activity on the main thread, so messages from the background task are handled
 * on the UI thread.
 */
class BusActivity$1 extends Handler {

    /**
     * The Activity.
     */
    BusActivity activity;

    BusActivity$1(final BusActivity busActivity) {
        this.activity = busActivity;
    }

    @Override
    public void handleMessage(final Message paramAnonymousMessage) {
        // Every message ends the loading dialog first.
        this.activity.progressDialog.dismiss();
        switch (paramAnonymousMessage.what) {
            default:
                break;
            // Sent after every load, even after a failed one. On error, 3000 arrives before this
            // message.
            case 10:
                // nothing to show when the route list could not be loaded
                if (this.activity.busList != null && this.activity.busList.size() > 0) {
                    BusActivity.setupMenuButtons(this.activity, this.activity.busList);
                    this.activity.refreshList();
                }
                break;
            // Sent by fetchBusList when the request throws.
            case 3000:
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
                localBuilder.setTitle("目前連線錯誤").setMessage("選擇重新連線或取消連線").setPositiveButton("重新連線", new BusActivity$1$1(this)).setNegativeButton("取消", new BusActivity$1$2(this)).show();
                break;
        }
        super.handleMessage(paramAnonymousMessage);
    }

}
