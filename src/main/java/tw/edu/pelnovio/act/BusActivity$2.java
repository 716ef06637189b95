package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Set;

/**
 * Opens the tapped row. The timetable row goes to the web page; any other row goes to the bus
 * details.
 */
class BusActivity$2 implements AdapterView.OnItemClickListener {

    /**
     * The Activity.
     */
    private BusActivity activity;

    BusActivity$2(final BusActivity busActivity) {
        this.activity = busActivity;
    }

    @Override
    public void onItemClick(final AdapterView paramAnonymousAdapterView, final View paramAnonymousView, final int paramAnonymousInt, final long paramAnonymousLong) {
        HashMap localHashMap = (HashMap) this.activity.listView.getItemAtPosition(paramAnonymousInt);
        Intent localIntent = new Intent(this.activity, BusInfoListActivity.class);
        // The match uses contains, so any row whose nickname includes the timetable word opens the
        // web page.
        if (((String) localHashMap.get("nickname")).contains("時刻表")) {
            localIntent = new Intent(this.activity, WebActivity.class);
            localIntent.putExtra("url", (String) localHashMap.get("url"));
            localIntent.putExtra("title", (String) localHashMap.get("nickname"));
            localIntent.putExtra("fillWidth", "true");
            localIntent.putExtra("backbtn", "true");
        }
        // All row values are copied as extras after the fixed ones, so a row key with the same
        // name overrides them.
        for (String str : (Set<String>) localHashMap.keySet()) {
            localIntent.putExtra(str, (String) localHashMap.get(str));
        }
        this.activity.startActivity(localIntent);
    }

}
