/*
 * Shows a list of bus routes and opens the timetable page of the tapped route in WebActivity.
 * onCreate pairs each route name with the URL at the same index in a map and hands the list of
 * maps to an adapter for the list view. The click listener reads the tapped row's map back and
 * passes its url and name on as extras.
 */
package tw.edu.pelnovio.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ItemListAdapter;

public class BusTimeTableActivity extends BasicActivity { 

	private static final String logTag = BusTimeTableActivity.class.getSimpleName();

	/**
	 * Parallel to routeUrls: index i of each array describes the same route, so both arrays must
	 * keep the same length and order.
	 */
	private String[] routeNames = {"525接駁專車玫瑰線","525接駁專車文化線","校內巡迴專車","員林生活圈交通車"};
	private String[] routeUrls = {"http://203.0.113.10/SchoolBusMIS/subsystem/Timetable/TimeTableAPIByWeek.aspx?inputType=R01&RouteId=525%E6%8E%A5%E9%A7%81%E5%B0%88%E8%BB%8A%E7%8E%AB%E7%91%B0%E7%B7%9A&RouteBranch=0&cId=11&SearchDate=2013/10/28",
			"http://203.0.113.10/SchoolBusMIS/subsystem/Timetable/TimeTableAPIByWeek.aspx?inputType=R01&RouteId=525%E6%8E%A5%E9%A7%81%E5%B0%88%E8%BB%8A%E6%96%87%E5%8C%96%E7%B7%9A&RouteBranch=0&cId=11&SearchDate=2013/10/28",
			"http://203.0.113.10/SchoolBusMIS/subsystem/Timetable/TimeTableAPIByWeek.aspx?inputType=R01&RouteId=%E6%A0%A1%E5%85%A7%E5%B7%A1%E8%BF%B4%E5%B0%88%E8%BB%8A&RouteBranch=0&cId=11&SearchDate=2013/10/28",
			"http://www.campus.example/1230.php"};
	
	/**
	 * Raw list of HashMap items, one per route, with keys name and url; the adapter shows it and
	 * the click handler reads it back by position.
	 */
	private ArrayList timetableItems;

	private Bundle extras;
	private SimpleAdapter adapter;
	ListView listView;

	@Override
	protected final int getLayoutId() {
		return R.layout.bus_timetable_activity;
	}

	@Override
	protected void onCreate(Bundle instance) {
		Log.d(logTag, "onCreate Start");
		super.onCreate(instance);
		Intent intent = this.getIntent();
		extras = intent.getExtras();
		// The launching intent must carry extras holding a nickname string, which becomes the
		// screen title.
		setTitle(extras.getString("nickname"));
		
		display = this.getWindowManager().getDefaultDisplay();
		
		listView = (ListView) findViewById(R.id.busTimeTableListView);
		timetableItems = new ArrayList();
		HashMap<String, Object> item = new HashMap<String, Object>();
		// Builds one map per route; for example, i = 2 pairs the third name with the third URL.
		for(int i = 0; i<routeNames.length; i++){
			item = new HashMap<String, Object>();
			item.put("name", routeNames[i]);
			item.put("url",routeUrls[i]);
			timetableItems.add(item);
		}
		// Only the name value is bound to a view here; url stays in each map for the click
		// handler.
		adapter = new ItemListAdapter(this, timetableItems, R.layout.bustimetable_listview_item,
				new String[] { "name", "fromTo" }, new int[] {
				R.id.nicknameTextView, R.id.fromToTextView });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		  
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				HashMap<String, Object> map;
				// getItemAtPosition returns the map built in the loop above for that row.
				map = (HashMap<String, Object>) listView.getItemAtPosition(position);
				String name = (String)map.get("name");
				String url = (String)map.get("url");
		        Intent intent = new Intent(BusTimeTableActivity.this, WebActivity.class);
		        intent.putExtra("url", url);
		        intent.putExtra("title", name);
		        // fillWidth is passed as the string "true", not as a boolean.
		        intent.putExtra("fillWidth", "true");
		        startActivity(intent);
		    }
		});
		Log.d(logTag, "onCreate End");
	}



}
