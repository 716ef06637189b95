package tw.edu.pelnovio.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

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
	int totalWidth = 0;
	ArrayList busList;
	private String serverUrl;
	KHorizontalScrollView scrollView;
	Button rightArrow;
	Button leftArrow;
	int selectedIndex = 0;

	/**
	 * Turns a JSON array of objects into a list of maps, one per object, with each value read as a
	 * string and trimmed. Null entries are skipped. On a parse error the maps built so far are
	 * returned, so the result can be partial but is never null.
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
		activity.highlightButton(index);
		activity.refreshList();
	}

	// builds one menu button per route
	static void setupMenuButtons(BusActivity activity, ArrayList list) {
		// The scroll view and arrow buttons are looked up only in the phone layout. The scroll
		// listener below needs all three.
		if (!activity.isPad){
			activity.scrollView = (KHorizontalScrollView)activity.findViewById(R.id.scrollView);
			activity.rightArrow = (Button) activity.findViewById(R.id.right_arrow);
			activity.leftArrow = (Button) activity.findViewById(R.id.left_arrow);
			activity.scrollView.getViewTreeObserver().addOnScrollChangedListener(new BusActivity$3(activity));
		}
		activity.buttonContainer = (LinearLayout) activity.findViewById(R.id.menu_container);
		activity.buttonContainer.removeAllViews();
		// The list must not be empty, because this divides by its size (the caller checks).
		// Buttons share the screen width evenly when each would be wider than 100dp; otherwise
		// every button is 100dp and the row scrolls. For example, a 1080px screen with 3 routes
		// gives 360px each.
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
			btn.setTag(routeName);
			btn.setSingleLine(true);
			btn.setText("" + routeName);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
			btn.setGravity(Gravity.CENTER);
			btn.setOnClickListener(new BusActivity$4(activity, i));
			menu.addView(btn, activity.buttonWidth, ImageUtils.dpToPx(activity, 50.0F));
			// The sum of button widths is what BusActivity$3 compares against to hide the right
			// arrow.
			activity.totalWidth += activity.buttonWidth;
		}
		// Rebuilding the buttons clears their backgrounds, so the current selection is applied
		// again.
		activity.highlightButton(activity.selectedIndex);
	}
	
	final void refreshList(){
		// Each route map holds its buses as a JSON string under "busList", which is parsed again
		// on every tab change.
		ArrayList list = extractBusList((String) ((HashMap) busList.get(selectedIndex)).get("busList"));
		// append a timetable entry that links to the schedule page
		if(list.size()>0){
			HashMap map = new HashMap();
			map.put("nickname", "時刻表");
			map.put("fromTo", "");
			map.put("url", (String) ((HashMap) busList.get(selectedIndex)).get("scheduleLink"));
			list.add(map);	
		}
		adapter = new BusListAdapter(getApplicationContext(), list, R.layout.bus_list_row, new String[]{"nickname", "fromTo"}, new int[]{R.id.nickname, R.id.from2to});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BusActivity$2(this));
	}
	/**
	 * Runs on the background task's thread. With no network it sends 2000 to the base handler and
	 * returns an empty list. On an exception it sends 3000, which shows the retry dialog, and
	 * returns the empty list.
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
	Handler handler5 = new BusActivity$1(this);

	@Override
	protected final int getLayoutId() {
		return isPad ? R.layout.menu_container_pad : R.layout.menu_container;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(bundle);
		this.extras = getIntent().getExtras();
		setTitle(extras.getString("title"));
		display = this.getWindowManager().getDefaultDisplay();	
		this.listView = ((ListView)findViewById(R.id.listView));
		this.serverUrl = getResources().getString(R.string.server_url);
		this.progressDialog.show();
		// Loading happens off the main thread. The result reaches the UI through message 10 on
		// handler5.
		new BusActivity$GetServerData(this, (byte) 0).execute(new Integer[]{Integer.valueOf(1000)});


		Log.d(TAG, "onCreate End");
	}
}
