/*
 * Shows a row of route buttons and, under it, the buses of the selected route. onCreate shows a
 * progress dialog and starts GetServerData, whose background thread fills busList through
 * fetchBusList and then posts message 10 to handler5. On the main thread, RouteListHandler builds
 * the buttons with setupMenuButtons and the list with refreshList. A button tap goes through
 * selectMenu, which records selectedIndex before refreshList reads it; a row tap opens either the
 * stop list or the timetable page. A fetch error posts 3000, which offers a retry that starts a
 * new GetServerData.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.edu.pelnovio.view.KHorizontalScrollView;

import unnamed.BusListAdapter;
import unnamed.ImageUtils;
import unnamed.ServerApi;

public class BusActivity extends BasicActivity {
	private static final String TAG = BusActivity.class.getSimpleName();
	private Bundle extras;
	private SimpleAdapter adapter;
	ListView listView;
	LinearLayout buttonContainer;
	int buttonWidth = 0;
	/**
	 * Sum of all button widths in pixels, built up in setupMenuButtons and compared in
	 * ArrowScrollListener with the scroll position plus the display width.
	 */
	int totalWidth = 0;
	/**
	 * Routes from the server, one HashMap per route with className, busList (a JSON array as text)
	 * and scheduleLink. It is written by the background task and read on the main thread after
	 * message 10.
	 */
	ArrayList busList;
	private String serverUrl;
	KHorizontalScrollView scrollView;
	Button rightArrow;
	Button leftArrow;
	/**
	 * Index into busList of the shown route; highlightButton sets it and refreshList reads it, so
	 * it must stay below busList.size().
	 */
	int selectedIndex = 0;

	/**
	 * Turns a JSON array of objects into a list of HashMaps, storing each property with getString
	 * and trim, so every value is a String. Null elements are skipped, so [{"a":" x "},null] gives
	 * one map {a=x}. On a parse error the maps read so far are returned, and text that is not an
	 * array gives an empty list.
	 */
	private static ArrayList extractBusList(String result) {
		ArrayList nodeList = new ArrayList();
		try {
			JSONArray jArray = new JSONArray(result);
			for (int i = 0; i < jArray.length(); i++) {
				HashMap map = new HashMap();
				if (!jArray.isNull(i)) {
					JSONObject jObject = jArray.getJSONObject(i);
					Iterator localIterator = jObject.keys();
					while (localIterator.hasNext()) {
						String key = (String)localIterator.next();
						String value = jObject.getString(key);
						map.put(key,value.trim());
					}
					nodeList.add(map);		
				}			
			}
			return nodeList;

		} catch (JSONException e) {
			Log.d(TAG, "parseBusList error " + e.toString());
		}
		return nodeList;
	}

	/**
	 * Both states use white text and differ only in background, so the selection shows through the
	 * drawable alone. An index past the last child leaves every button inactive, and every child
	 * of buttonContainer must be a Button or the cast fails.
	 */
	private void highlightButton(int index) {
		selectedIndex = index;

		for(int j=0; j< buttonContainer.getChildCount(); j++){
			Button b = (Button) buttonContainer.getChildAt(j);
			if (j == index) {
				b.setTextColor(Color.WHITE);
				b.setBackgroundResource(R.drawable.active_menu_bg);
			} else {
				b.setTextColor(Color.WHITE);
				b.setBackgroundResource(R.drawable.inactive_menu_bg);
			}
		}
	}

	// selects a route tab and shows its buses
	static void selectMenu(BusActivity activity, int index) {
		// Highlighting first sets selectedIndex, which refreshList then uses to pick the route.
		activity.highlightButton(index);
		activity.refreshList();
	}

	// builds one menu button per route
	static void setupMenuButtons(BusActivity activity, ArrayList list) {
		// Tablets use a layout without the scroll view and arrows, so these lookups and the scroll
		// listener apply only to phones.
		if (!activity.isPad){
			activity.scrollView = (KHorizontalScrollView)activity.findViewById(R.id.scrollView);
			activity.rightArrow = (Button) activity.findViewById(R.id.right_arrow);
			activity.leftArrow = (Button) activity.findViewById(R.id.left_arrow);
			activity.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ArrowScrollListener(activity));
		}
		activity.buttonContainer = (LinearLayout) activity.findViewById(R.id.menu_container);
		activity.buttonContainer.removeAllViews();
		// Buttons share the screen width evenly unless that would make them narrower than
		// ImageUtils.dpToPx(activity, 100). If that is 300 px on a 1080 px display, 3 routes get
		// 360 px each, while 20 routes would get 54 px and so fall back to 300 px, 6000 px in
		// total, which needs scrolling. RouteListHandler calls this only with a non-empty list,
		// which keeps the division defined.
		if( activity.display.getWidth()/list.size() > ImageUtils.dpToPx(activity, 100.0F)){
			activity.buttonWidth = activity.display.getWidth()/list.size();
		} else {
			activity.buttonWidth = ImageUtils.dpToPx(activity, 100.0F);
		}

		for(int i=0; i< list.size(); i++){
			HashMap map = (HashMap)list.get(i);
			LinearLayout menu = activity.buttonContainer;

			String routeName = (String) map.get("className");

			Button btn = new Button(activity);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(activity.buttonWidth, ImageUtils.dpToPx(activity, 50.0F));
			p.topMargin = ImageUtils.dpToPx(activity, 2.0F);
			btn.setLayoutParams(p);
			// The route name is kept as the tag; the concatenation shows a missing className as
			// "null" instead of throwing.
			btn.setTag(routeName);
			btn.setSingleLine(true);
			btn.setText("" + routeName);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			btn.setGravity(Gravity.CENTER);
			// Each listener captures its loop index i, which is the route's position in busList
			// and becomes selectedIndex on a tap.
			btn.setOnClickListener(new RouteButtonListener(activity, i));
			menu.addView(btn, activity.buttonWidth, ImageUtils.dpToPx(activity, 50.0F));
			// The sum of button widths is what ArrowScrollListener compares against to hide the right
			// arrow.
			activity.totalWidth += activity.buttonWidth;
		}
		// Reapplies the current selection, index 0 on the first load, to the new buttons.
		activity.highlightButton(activity.selectedIndex);
	}
	
	final void refreshList(){
		// The selected route's busList entry is JSON text, parsed anew on each selection.
		ArrayList list = extractBusList((String) ((HashMap) busList.get(selectedIndex)).get("busList"));
		// append a timetable entry that links to the schedule page
		if(list.size()>0){
			// It has no fromTo text; BusRowClickListener recognises it by its nickname and opens
			// its url.
			HashMap map = new HashMap();
			map.put("nickname", "時刻表");
			map.put("fromTo", "");
			map.put("url", (String) ((HashMap) busList.get(selectedIndex)).get("scheduleLink"));
			list.add(map);	
		}
		// A new adapter and click listener are set each time, so the list shows only the chosen
		// route.
		adapter = new BusListAdapter(getApplicationContext(), list, R.layout.bus_list_row, new String[]{"nickname", "fromTo"}, new int[]{R.id.nickname, R.id.from2to});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BusRowClickListener(this));
	}
	/**
	 * Runs on the GetServerData background thread. Without network it posts 2000 to the inherited
	 * handler and returns an empty list. If the server call throws, it posts 3000 to handler5 for
	 * the retry dialog and still returns the empty list made before the call, so neither path
	 * yields null.
	 */
	final ArrayList fetchBusList() {
		ArrayList resultList = null; 
		if (!isNetworkAvailable()) {
			handler.sendEmptyMessage(2000);
			resultList = new ArrayList();
		} else {
			ServerApi busApi = ServerApi.getInstance();
			resultList = new ArrayList();

			try {
				HashMap localHashMap = new HashMap();
				resultList = busApi.getBusList(this.serverUrl, localHashMap);

			} catch (Exception e) {
				Log.d(TAG, "Exception:" + e.toString());
				this.handler5.sendEmptyMessage(3000);
			}
		}
		return resultList;
	}
	/**
	 * Created during construction on the main thread, so its messages are handled there even when
	 * the background task sends them.
	 */
	Handler handler5 = new RouteListHandler(this);

	@Override
	protected final int getLayoutId() {
		// Chooses the tablet or phone layout, which decides whether setupMenuButtons looks up the
		// scroll arrows.
		return isPad ? R.layout.menu_container_pad : R.layout.menu_container;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(bundle);
		// The starting Intent must carry extras; their title becomes the screen title.
		this.extras = getIntent().getExtras();
		setTitle(extras.getString("title"));
		// display has to be set before message 10 arrives, since setupMenuButtons and
		// ArrowScrollListener measure against it.
		display = this.getWindowManager().getDefaultDisplay();	
		this.listView = ((ListView)findViewById(R.id.listView));
		this.serverUrl = getResources().getString(R.string.server_url);
		// The dialog stays up until RouteListHandler dismisses it on the first message it
		// receives.
		this.progressDialog.show();
		// GetServerData reads neither the byte nor the Integer argument.
		new GetServerData(this, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});


		Log.d(TAG, "onCreate End");
	}

    static class RouteListHandler extends Handler {

        /**
         * The Activity.
         */
        BusActivity activity;

        RouteListHandler(final BusActivity busActivity) {
            this.activity = busActivity;
        }

        @Override
        public void handleMessage(final Message paramAnonymousMessage) {
            // Every message, including ones this switch ignores, closes the progress dialog.
            this.activity.progressDialog.dismiss();
            switch (paramAnonymousMessage.what) {
                default:
                    break;
                // GetServerData sends this after every fetch. On a failed fetch, 3000 arrives
                // first and this case then finds busList empty.
                case 10:
                    // nothing to show when the route list could not be loaded
                    if (this.activity.busList != null && this.activity.busList.size() > 0) {
                        BusActivity.setupMenuButtons(this.activity, this.activity.busList);
                        this.activity.refreshList();
                    }
                    break;
                case 3000:
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
                    // Retry starts a fresh GetServerData, because a task instance can run only
                    // once; Cancel only closes the dialog and leaves the screen without routes.
                    localBuilder.setTitle("目前連線錯誤").setMessage("選擇重新連線或取消連線").setPositiveButton("重新連線", new RetryListener(this)).setNegativeButton("取消", new CancelListener(this)).show();
                    break;
            }
            super.handleMessage(paramAnonymousMessage);
        }

        static class RetryListener implements DialogInterface.OnClickListener {

            /**
             * The Owner.
             */
            private RouteListHandler owner;

            RetryListener(final RouteListHandler busActivityHandler) {
                this.owner = busActivityHandler;
            }

            @Override
            public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
                new GetServerData(owner.activity, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});
            }

        }

        static class CancelListener implements DialogInterface.OnClickListener {

            CancelListener(final RouteListHandler busActivityHandler) {
            }

            @Override
            public void onClick(final DialogInterface paramAnonymous2DialogInterface, final int paramAnonymous2Int) {
            }

        }
    }

    static class BusRowClickListener implements AdapterView.OnItemClickListener {

        /**
         * The Activity.
         */
        private BusActivity activity;

        BusRowClickListener(final BusActivity busActivity) {
            this.activity = busActivity;
        }

        @Override
        public void onItemClick(final AdapterView paramAnonymousAdapterView, final View paramAnonymousView, final int paramAnonymousInt, final long paramAnonymousLong) {
            // Items are the maps built by refreshList, so all values are Strings.
            HashMap localHashMap = (HashMap) this.activity.listView.getItemAtPosition(paramAnonymousInt);
            Intent localIntent = new Intent(this.activity, BusInfoListActivity.class);
            // The appended timetable entry is told apart by its nickname; it opens the schedule
            // link in WebActivity instead of the stop list.
            if (((String) localHashMap.get("nickname")).contains("時刻表")) {
                localIntent = new Intent(this.activity, WebActivity.class);
                localIntent.putExtra("url", (String) localHashMap.get("url"));
                localIntent.putExtra("title", (String) localHashMap.get("nickname"));
                localIntent.putExtra("fillWidth", "true");
                localIntent.putExtra("backbtn", "true");
            }
            // Every field of the row is passed on as an extra. BusInfoListActivity reads nickname,
            // fromTo, name, goBack and cityID from them, so the server's bus objects need those
            // keys.
            for (String str : (Set<String>) localHashMap.keySet()) {
                localIntent.putExtra(str, (String) localHashMap.get(str));
            }
            this.activity.startActivity(localIntent);
        }

    }

    static class ArrowScrollListener implements ViewTreeObserver.OnScrollChangedListener {

        /**
         * The Activity.
         */
        private BusActivity activity;

        ArrowScrollListener(final BusActivity busActivity) {
            this.activity = busActivity;
        }

        @Override
        public void onScrollChanged() {
            // With totalWidth 6000 and a 1080 px display, scrollX 0 hides the left arrow, and
            // scrollX 4920 reaches 6000 and hides the right one.
            int scrollPos = this.activity.scrollView.getScrollX();
            if (scrollPos > 0) {
                this.activity.leftArrow.setVisibility(View.VISIBLE);
            } else {
                this.activity.leftArrow.setVisibility(View.GONE);
            }
            if (scrollPos + this.activity.display.getWidth() >= this.activity.totalWidth) {
                this.activity.rightArrow.setVisibility(View.GONE);
            } else {
                this.activity.rightArrow.setVisibility(View.VISIBLE);
            }
        }

    }

    static class RouteButtonListener implements View.OnClickListener {

        /**
         * The Activity.
         */
        private BusActivity activity;

        /**
         * The Position.
         */
        private final int position;

        RouteButtonListener(final BusActivity busActivity, final int i) {
            this.activity = busActivity;
            this.position = i;
        }

        @Override
        public void onClick(final View paramAnonymousView) {
            BusActivity.selectMenu(this.activity, this.position);
        }

    }

    /**
     * Loads the route list off the main thread; results go back to the screen only as messages to
     * handler5.
     */
    static class GetServerData extends AsyncTask<Object, Object, String> {

        /**
         * The Activity.
         */
        private BusActivity activity;

        private GetServerData(BusActivity busActivity) {
            this.activity = busActivity;
        }

        GetServerData(BusActivity busActivity, byte tag) {
            this(busActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... paramArrayOfObjects) {
            // busList is written here, before message 10 is queued, so the handler sees the new
            // list.
            this.activity.busList = this.activity.fetchBusList();
            this.activity.handler5.sendEmptyMessage(10);
            return "更新完成";
        }
    }
}
