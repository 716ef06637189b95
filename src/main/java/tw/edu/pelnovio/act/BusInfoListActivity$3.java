package tw.edu.pelnovio.act;

/**
 * Periodic reload on a plain thread.
 */
class BusInfoListActivity$3 implements Runnable {

    /**
     * The Activity.
     */
    private BusInfoListActivity activity;

    BusInfoListActivity$3(final BusInfoListActivity busInfoListActivity) {
        this.activity = busInfoListActivity;
    }

    @Override
    public void run() {
        // The list is replaced here; message 20 then merges the times on the main thread.
        activity.busInfoList = activity.fetchBusInfo();
        activity.handler6.sendEmptyMessage(20);
    }

}
