package tw.edu.pelnovio.act;

import android.util.Log;

/**
 * Runs every tickMs on the main thread and drives a two-step reload. It always reposts itself;
 * only removeCallbacks stops it.
 */
class BusInfoListActivity$2 implements Runnable {

    /**
     * The Activity.
     */
    private BusInfoListActivity activity;

    BusInfoListActivity$2(final BusInfoListActivity busInfoListActivity) {
        this.activity = busInfoListActivity;
    }

    @Override
    public void run() {
        // Example with a 45000 ms period and 1000 ms ticks: progress first exceeds 100 at 46000 ms
        // and shows the toast. At 47000 ms the reload starts and elapsedMs is reset.
        int progress = (int) ((100L * activity.elapsedMs) / activity.timeoutMs);
        activity.progressBar.setProgress(progress);
        this.activity.elapsedMs += activity.tickMs;
        if (progress > 100 && activity.reloadPending) {
            activity.reloadPending = false;    // prevent re-entry on this code block
            new Thread(activity.reloadTask).start();

            Log.d(BusInfoListActivity.TAG, "updateTimer");
            activity.elapsedMs = 0;
        } else if (progress > 100 && activity.elapsedMs > 0) {
            activity.handler6.sendEmptyMessage(30);
            activity.reloadPending = true;
        }
        activity.handler6.postDelayed(this, activity.tickMs);
    }

}
