package tw.edu.pelnovio.act;

import android.os.AsyncTask;

/**
 * First load of the bus details.
 */
class BusInfoListActivity$GetBusInfo extends AsyncTask<Integer, Object, String> {

    /**
     * The Activity.
     */
    private BusInfoListActivity activity;

    private BusInfoListActivity$GetBusInfo(final BusInfoListActivity busInfoListActivity) {
        this.activity = busInfoListActivity;
    }

    BusInfoListActivity$GetBusInfo(final BusInfoListActivity busInfoListActivity, byte tag) {
        this(busInfoListActivity);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(final Integer... paramArrayOfObjects) {
        activity.busInfoList = activity.fetchBusInfo();
        // Null or empty data sends 1013, so the screen stays empty but the progress bar remains.
        // The periodic reload later builds the list through updateTimes.
        if (activity.busInfoList == null || activity.busInfoList.size() <= 0) {              // no data from the server
            activity.handler6.sendEmptyMessage(1013);
        } else {
            activity.handler6.sendEmptyMessage(10);
        }
        return "更新完成";
    }

}
