/*
 * Shows the buses of one route with their times and refreshes those times on a timer. onCreate
 * reads the stop, goBack and city values from the extras, starts GetBusInfo to fill the list once,
 * and posts PollTask, which runs every tickMs on the main thread and advances progressBar. Once
 * the elapsed time passes timeoutMs, PollTask first posts a toast and on the next tick starts
 * ReloadTask on a new thread, whose result updateTimes merges into the shown rows. All results and
 * errors reach the screen as messages to handler6, and an error stops polling and offers a retry.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BusInfoAdapter;
import unnamed.ImageUtils;
import unnamed.ServerApi;

/**
 * 公車詳細訊息
 */
public class BusInfoListActivity extends BasicActivity{
    static final String TAG = BusInfoListActivity.class.getSimpleName();

    /** 公車詳細訊息 server url */
    private String infoUrl;

    /**
     * Extras from the tapped BusActivity row; nickname, fromTo, name, goBack and cityID are read
     * from them.
     */
    Bundle extras;

    /** 公車資訊list */
    ArrayList busInfoList;

    private ListView listView;
    /** Shows the from/to text */
    private TextView fromToView;
    ProgressBar progressBar;
    /** 公車資訊api */
    private ServerApi busApi;
    SimpleAdapter adapter;
    Toast toast;
    /** refresh period in ms */
    long timeoutMs = 45000L;
    /** timer tick in ms */
    long tickMs = 1000L;
    /**
     * Time PollTask has counted since the last reload, in ms; reset to 0 when ReloadTask starts.
     */
    long elapsedMs = 0;
    /**
     * Set on the tick that posts the loading toast, so the following tick starts the reload. It is
     * cleared before the thread starts, so one period starts one reload.
     */
    boolean reloadPending = false;

    private String stopName	= "";
    private String goBack	= "";
    private String cityId	= "";

    /** locale */
    String locale = "tw";

    /**
     * Populate list.
     */
    final void populateList() {
        // Every row gets the screen's nickname under the key nickName before binding.
        for (HashMap bus: (ArrayList<HashMap>)busInfoList) {
            bus.put("nickName", extras.getString("nickname"));
        }
        // The layout depends on isPad, and the pic value is bound to both image views.
        adapter = new BusInfoAdapter(getApplicationContext(), busInfoList, isPad ? R.layout.bus_bus_info_list_row_pad : R.layout.bus_bus_info_list_row, new String[] {"name", "time", "pic", "pic"}, new int[] {R.id.nickname, R.id.time, R.id.image, R.id.image2});
        this.listView.setAdapter(adapter);
    }

    /**
     * Updates the times of the listed buses, or fills the list when it is still empty.
     */
    static void updateTimes(BusInfoListActivity activity) {
        // The adapter keeps the map objects it was built with, so times are copied into those by
        // matching id, and the new busInfoList only supplies values. Rows missing from the new
        // list keep their old time, and new buses are not added. With no rows yet, the list is
        // built from busInfoList instead.
        if ((activity.adapter != null) && (activity.adapter.getCount() != 0)) {
            for(int i=0; i < activity.adapter.getCount() ; i++){
                HashMap<String, String> listItem = (HashMap<String, String>)activity.adapter.getItem(i);
                for(int j=0; j < activity.busInfoList.size() ; j++){
                    HashMap<String, String> newItem = (HashMap<String, String>)activity.busInfoList.get(j);
                    if( listItem.get("id").equals(newItem.get("id")) ){
                        listItem.put("time", newItem.get("time"));
                    }
                }
            }
            activity.adapter.notifyDataSetChanged();
            return;
        }
        activity.populateList();
    }

    /**
     * Handler for the messages of the background threads.
     */
    Handler handler6 = new BusInfoHandler(this);


    /**
     * Advances the progress bar and triggers the periodic reload.
     */
    Runnable pollTask = new PollTask(this);


    /**
     * Reloads the bus information.
     */
    Runnable reloadTask = new ReloadTask(this);

    /**
     * Fetches the bus information from the server.
     * @return Bus information.
     */
    final ArrayList fetchBusInfo() {
        // Called from GetBusInfo and from ReloadTask's plain thread. Without network it posts 2000
        // to the inherited handler, and a thrown server call posts 3000 to handler6. Both paths
        // return an empty list, which GetBusInfo reports as 1013 and updateTimes merges as no
        // change.
        if (!isNetworkAvailable()) {
            handler.sendEmptyMessage(2000);
            return new ArrayList();
        }
        ArrayList result = new ArrayList();
        try {
            HashMap hashMap = new HashMap();
            // getBusInfo receives stopName, goBack and cityId in this order.
            List<String> stopArgs = new ArrayList<String>();
            stopArgs.add(stopName);
            stopArgs.add(goBack);
            stopArgs.add(cityId);
            Log.d(TAG, "goBack is " + goBack);
            result = busApi.getBusInfo(infoUrl , hashMap, stopArgs);

        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.toString());
            handler6.sendEmptyMessage(3000);
        }
        return result;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.bus_bus_info_list_view;
    }

    @Override
    public void onDestroy(){
        Log.d(TAG, "onDestroy");
        // Stops the tick chain so no further ticks run after the screen is gone.
        handler6.removeCallbacks(pollTask);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.extras = getIntent().getExtras();
        this.infoUrl = getResources().getString(R.string.server_url_bus_info_new);
        busApi = ServerApi.getInstance();

        // title without the part in parentheses
        if (extras.getString("nickname").indexOf("(") != -1) {
            int idx = extras.getString("nickname").indexOf("(");
            setTitle(extras.getString("nickname").substring(0, idx));
        } else {
            setTitle(extras.getString("nickname"));
        }

        this.listView = ((ListView)findViewById(R.id.busInfoList));

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        toast = Toast.makeText(BusInfoListActivity.this, locale.equals("en")? "Loading..." : "資料更新中...", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 150);

        this.extras.getSerializable("serverDataList");

        this.fromToView = (TextView)findViewById(R.id.nickname);
        this.fromToView.setText( (String) extras.getString("fromTo"));
        extras.getString("nickname");
        stopName = extras.getString("name");
        goBack = extras.getString("goBack");
        cityId = extras.getString("cityID");

        this.progressDialog.show();
        new GetBusInfo(this, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});

        // restart the refresh timer with the configured period
        handler6.removeCallbacks(pollTask);
        // bus_timeout is in seconds, so "45" gives 45000 ms. It must be a whole number other than
        // zero, because PollTask divides by timeoutMs.
        timeoutMs = Long.valueOf(this.getResources().getString(R.string.bus_timeout)) * 1000L;
        handler6.postDelayed(pollTask, tickMs);

        Button mapBtn = (Button)findViewById(R.id.btnMap);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 50.0F), ImageUtils.dpToPx(this, 40.0F));
        p.topMargin = ImageUtils.dpToPx(this, 2.0F);
        mapBtn.setLayoutParams(p);

        if ("dyu".equals(cityId)) {
            mapBtn.setVisibility(View.VISIBLE);
        } else {
            mapBtn.setVisibility(View.GONE);
        }

        mapBtn.setBackgroundResource(R.drawable.orange_round_btn);
        mapBtn.setText("Map");
        mapBtn.setTextColor(Color.WHITE);

        mapBtn.setOnClickListener(new OpenMapListener(this));

    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        // Polling stops while the screen is hidden and restarts in onResume.
        handler6.removeCallbacks(pollTask);
        super.onPause();
    }
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Removing first keeps a single tick chain, since onCreate has already posted one before
        // the first onResume; two chains would double the counting speed.
        handler6.removeCallbacks(pollTask);
        handler6.postDelayed(pollTask, tickMs);
        super.onResume();
    }

    static class BusInfoHandler extends Handler {

        /**
         * The Activity.
         */
        BusInfoListActivity activity;

        BusInfoHandler(final BusInfoListActivity busInfoListActivity) {
            this.activity = busInfoListActivity;
        }

        @Override
        public void handleMessage(final Message paramAnonymousMessage) {
            // Every message closes the progress dialog, even the timer's 20 and 30.
            this.activity.progressDialog.dismiss();
            switch (paramAnonymousMessage.what) {
                case 3000:
                    // A screen left, or destroyed by a turn, while the load ran has no window for the dialog.
                    if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
                        break;
                    if (activity.progressBar.getVisibility() == View.VISIBLE)
                        activity.progressBar.setVisibility(View.GONE);

                    // With polling stopped, no reload runs again until Retry or the next onResume
                    // restarts it.
                    activity.handler6.removeCallbacks(activity.pollTask);
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
                    localBuilder.setTitle(activity.locale.equals("en") ? "Network Error" : "目前連線錯誤").setMessage(activity.locale.equals("en") ? "Please Retry" : "目前連線錯誤").setPositiveButton(activity.locale.equals("en") ? "Retry" : "重新連線", new RetryListener(this)).setNegativeButton(activity.locale.equals("en") ? "Cancel" : "取消", new CancelListener(this)).show();
                    break;
                // GetBusInfo got no rows; the progress bar is shown again and the list is left as
                // it was.
                case 1013:
                    if (activity.progressBar.getVisibility() == View.GONE)
                        activity.progressBar.setVisibility(View.VISIBLE);
                    activity.progressDialog.dismiss();
                    break;
                // First load: the adapter is built from scratch.
                case 10:
                    if (activity.progressBar.getVisibility() == View.GONE)
                        activity.progressBar.setVisibility(View.VISIBLE);
                    activity.populateList();
                    break;
                // Periodic reload from ReloadTask: only the times of existing rows change.
                case 20:
                    BusInfoListActivity.updateTimes(activity);

                    Log.d(BusInfoListActivity.TAG, "CLOSE_TIMER");
                    break;
                // Announces the coming reload one tick before PollTask starts it.
                case 30:
                    activity.toast.show();

                    break;
                default:
                    break;
            }
            super.handleMessage(paramAnonymousMessage);
        }

        static class RetryListener implements DialogInterface.OnClickListener {

            /**
             * The Owner.
             */
            private BusInfoHandler owner;

            RetryListener(final BusInfoHandler busInfoListActivity1) {
                this.owner = busInfoListActivity1;
            }

            @Override
            public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
                owner.activity.progressDialog.show();
                // The error handler stopped polling, so the timer is restarted together with a new load
                // task; a resume while the dialog was open has posted it already. An AsyncTask instance
                // can run only once.
                owner.activity.handler6.removeCallbacks(owner.activity.pollTask);
                owner.activity.handler6.postDelayed(owner.activity.pollTask, owner.activity.tickMs);
                new GetBusInfo(owner.activity, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});
            }

        }

        /**
         * Cancel leaves polling stopped; the next onResume restarts it.
         */
        static class CancelListener implements DialogInterface.OnClickListener {

            CancelListener(final BusInfoHandler busInfoListActivity1) {
            }

            @Override
            public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
            }

        }
    }

    static class PollTask implements Runnable {

        /**
         * The Activity.
         */
        private BusInfoListActivity activity;

        PollTask(final BusInfoListActivity busInfoListActivity) {
            this.activity = busInfoListActivity;
        }

        @Override
        public void run() {
            // Progress is computed from elapsedMs before this tick's increment, and setProgress
            // caps anything above the max of 100. With timeoutMs 45000 and tickMs 1000, the tick
            // that sees 46000 ms gives 102 and posts the toast. The next tick sees 47000 ms, gives
            // 104, starts ReloadTask and resets elapsedMs, so a reload comes every 48 ticks.
            int progress = (int) ((100L * activity.elapsedMs) / activity.timeoutMs);
            activity.progressBar.setProgress(progress);
            this.activity.elapsedMs += activity.tickMs;
            if (progress > 100 && activity.reloadPending) {
                activity.reloadPending = false;    // prevent re-entry on this code block
                // The fetch runs on its own thread and reports back with message 20.
                new Thread(activity.reloadTask).start();

                Log.d(BusInfoListActivity.TAG, "updateTimer");
                activity.elapsedMs = 0;
            } else if (progress > 100 && activity.elapsedMs > 0) {
                activity.handler6.sendEmptyMessage(30);
                activity.reloadPending = true;
            }
            // Reposting itself keeps the timer running until removeCallbacks in onPause, onDestroy
            // or the error case.
            activity.handler6.postDelayed(this, activity.tickMs);
        }

    }

    static class ReloadTask implements Runnable {

        /**
         * The Activity.
         */
        private BusInfoListActivity activity;

        ReloadTask(final BusInfoListActivity busInfoListActivity) {
            this.activity = busInfoListActivity;
        }

        @Override
        public void run() {
            // Replaces busInfoList with the new result, while the adapter keeps the old maps,
            // which updateTimes then refreshes.
            activity.busInfoList = activity.fetchBusInfo();
            activity.handler6.sendEmptyMessage(20);
        }

    }

    static class OpenMapListener implements View.OnClickListener {
        /**
         * The Activity.
         */
        private BusInfoListActivity activity;

        OpenMapListener(final BusInfoListActivity busInfoListActivity) {
            this.activity = busInfoListActivity;
        }

        @Override
        public void onClick(final View paramAnonymousView) {
            // The run id in the map page query is the name extra.
            String run_id = activity.extras.getString("name");
            Intent locallntent = new Intent(activity, WebActivity.class);
            locallntent.putExtra("url", "http://203.0.113.18/SchoolBusMIS/subsystem/map/API/showMonitor.aspx?run_id=" + run_id);
            locallntent.putExtra("title", activity.extras.getString("nickname"));
            // Nothing opens until bus information has loaded.
            if (activity.busInfoList != null && activity.busInfoList.size() > 0) {
                activity.startActivity(locallntent);
            }
        }

    }

    /**
     * Does the first load only; the periodic reloads use ReloadTask.
     */
    static class GetBusInfo extends AsyncTask<Integer, Object, String> {

        /**
         * The Activity.
         */
        private BusInfoListActivity activity;

        private GetBusInfo(final BusInfoListActivity busInfoListActivity) {
            this.activity = busInfoListActivity;
        }

        GetBusInfo(final BusInfoListActivity busInfoListActivity, byte tag) {
            this(busInfoListActivity);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final Integer... paramArrayOfObjects) {
            activity.busInfoList = activity.fetchBusInfo();
            // An empty result, which is also what a failed fetch returns, shows as 1013 instead of
            // building the list.
            if (activity.busInfoList == null || activity.busInfoList.size() <= 0) {              // no data from the server
                activity.handler6.sendEmptyMessage(1013);
            } else {
                activity.handler6.sendEmptyMessage(10);
            }
            return "更新完成";
        }

    }
}
