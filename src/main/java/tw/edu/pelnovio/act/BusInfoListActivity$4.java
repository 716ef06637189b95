package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

/**
 * Opens the live map page for this run.
 */
class BusInfoListActivity$4 implements View.OnClickListener {
    /**
     * The Activity.
     */
    private BusInfoListActivity activity;

    BusInfoListActivity$4(final BusInfoListActivity busInfoListActivity) {
        this.activity = busInfoListActivity;
    }

    @Override
    public void onClick(final View paramAnonymousView) {
        // The run id is the "name" extra, the same value sent as the stop name in fetchBusInfo.
        String run_id = activity.extras.getString("name");
        Intent locallntent = new Intent(activity, WebActivity.class);
        locallntent.putExtra("url", "http://203.0.113.18/SchoolBusMIS/subsystem/map/API/showMonitor.aspx?run_id=" + run_id);
        locallntent.putExtra("title", activity.extras.getString("nickname"));
        // Nothing opens until bus data has loaded at least once.
        if (activity.busInfoList != null && activity.busInfoList.size() > 0) {
            activity.startActivity(locallntent);
        }
    }

}
