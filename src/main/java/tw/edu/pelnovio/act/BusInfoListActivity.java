package tw.edu.pelnovio.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
     * Time since the last reload. reloadPending marks that the loading toast was shown and the
     * reload is due on the next tick.
     */
    long elapsedMs = 0;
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
        // Each bus gets the route nickname from the extras before the list is bound. "pic" feeds
        // both image views.
        for (HashMap bus: (ArrayList<HashMap>)busInfoList) {
            bus.put("nickName", extras.getString("nickname"));
        }
        adapter = new BusInfoAdapter(getApplicationContext(), busInfoList, isPad ? R.layout.bus_bus_info_list_row_pad : R.layout.bus_bus_info_list_row, new String[] {"name", "time", "pic", "pic"}, new int[] {R.id.nickname, R.id.time, R.id.image, R.id.image2});
        this.listView.setAdapter(adapter);
    }

    /**
     * Updates the times of the listed buses, or fills the list when it is still empty.
     */
    static void updateTimes(BusInfoListActivity activity) {
        // When rows are already shown, only "time" is copied into rows with the same "id". Rows
        // missing from the new data keep their old time, and new ids are not added. An empty
        // adapter means the first load gave nothing, so the list is built instead.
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
    Handler handler6 = new BusInfoListActivity$1(this);


    /**
     * Advances the progress bar and triggers the periodic reload.
     */
    Runnable pollTask = new BusInfoListActivity$2(this);


    /**
     * Reloads the bus information.
     */
    Runnable reloadTask = new BusInfoListActivity$3(this);

    /**
     * Fetches the bus information from the server.
     * @return Bus information.
     */
    final ArrayList fetchBusInfo() {
        // Runs on a worker thread. With no network it sends 2000 and returns an empty list. On an
        // exception it sends 3000 and returns an empty list.
        if (!isNetworkAvailable()) {
            handler.sendEmptyMessage(2000);
            return new ArrayList();
        }
        ArrayList result = new ArrayList();
        try {
            HashMap hashMap = new HashMap();
            // The arguments go in a fixed order: stop name, direction, city id.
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
        // The poll task reposts itself, so it must be removed or it keeps running after the
        // activity is gone.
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
        new BusInfoListActivity$GetBusInfo(this, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});

        // restart the refresh timer with the configured period
        handler6.removeCallbacks(pollTask);
        // The resource holds seconds as text, so "30" becomes 30000 ms. Non-numeric text throws
        // here.
        timeoutMs = Long.valueOf(this.getResources().getString(R.string.bus_timeout)) * 1000L;
        handler6.postDelayed(pollTask, tickMs);

        Button mapBtn = (Button)findViewById(R.id.btnMap);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ImageUtils.dpToPx(this, 50.0F), ImageUtils.dpToPx(this, 40.0F));
        p.topMargin = ImageUtils.dpToPx(this, 2.0F);
        mapBtn.setLayoutParams(p);

        // The map button is offered only for city id "dyu".
        if ("dyu".equals(cityId)) {
            mapBtn.setVisibility(View.VISIBLE);
        } else {
            mapBtn.setVisibility(View.GONE);
        }

        mapBtn.setBackgroundResource(R.drawable.orange_round_btn);
        mapBtn.setText("Map");
        mapBtn.setTextColor(Color.WHITE);

        mapBtn.setOnClickListener(new BusInfoListActivity$4(this));

    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        // Polling stops while the activity is hidden.
        handler6.removeCallbacks(pollTask);
        super.onPause();
    }
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // onResume also runs after onCreate. Removing first keeps the timer posted there from
        // running twice.
        handler6.removeCallbacks(pollTask);
        handler6.postDelayed(pollTask, tickMs);
        super.onResume();
    }

}
