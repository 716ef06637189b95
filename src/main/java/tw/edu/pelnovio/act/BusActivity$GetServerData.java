package tw.edu.pelnovio.act;

import android.os.AsyncTask;

/**
 * Loads the route list in the background. The byte constructor only delegates.
 */
class BusActivity$GetServerData extends AsyncTask<Object, Object, String> {

    /**
     * The Activity.
     */
    private BusActivity activity;

    private BusActivity$GetServerData(BusActivity busActivity) {
        this.activity = busActivity;
    }

    BusActivity$GetServerData(BusActivity busActivity, byte tag) {
        this(busActivity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Object... paramArrayOfObjects) {
        // busList is assigned on the worker thread before message 10 is sent, so the handler reads
        // the new list.
        this.activity.busList = this.activity.fetchBusList();
        this.activity.handler5.sendEmptyMessage(10);
        return "更新完成";
    }
}
