/*
 * Shows the entries passed in the "detailList" extra as a list labelled by each entry's "name"
 * value. Tapping an entry turns its "description" text back into HTML and opens WebActivity with
 * it as a full page, titled with the entry's name.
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

/**
 * 將傳出來的「校園介紹」的資料,下一層處理,讓使用者知道內容
 */
public class AboutSchoolLevel2Activity extends BasicActivity {
	
	private static final String TAG = AboutSchoolLevel2Activity.class
			.getSimpleName();
	
	private Bundle bundle;
	
	private ArrayList detailList;

	private SimpleAdapter adapter;
	
	ListView listView;

	@Override
	protected final int getLayoutId() {
		return R.layout.about_level2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		listView = (ListView) findViewById(R.id.parentList);

		Intent intent = getIntent();
		// The launching intent is expected to carry the "name" and "detailList" extras read below.
		bundle = intent.getExtras();
		setTitle(bundle.getString("name"));

		detailList = (ArrayList) bundle.getSerializable("detailList");
		// A missing or empty list leaves the list view with no adapter and no click listener, so
		// the screen shows nothing.
		if (null != detailList && detailList.size() != 0) {
			// Each map in detailList supplies its "name" value to the lvParentItem view of one
			// about_level2_row.
			adapter = new SimpleAdapter(getApplicationContext(), detailList,
					R.layout.about_level2_row, new String[] { "name" },
					new int[] { R.id.lvParentItem });
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					// The adapter returns the map stored in detailList, so "description" and
					// "name" are read from the same entry that was shown.
					HashMap<String, String> item = (HashMap<String, String>) listView
							.getItemAtPosition(position);
					String content = item.get("description");
					// "&lt;" and "&gt;" are decoded before "&amp;", so "&amp;lt;b&amp;gt;" becomes
					// "&lt;b&gt;", not "<b>". The last pattern removes every backslash.
					content = content.replaceAll("&lt;", "<")
							.replaceAll("&gt;", ">").replaceAll("&amp;", "&")
							.replaceAll("\\\\", "");
					Intent intent = new Intent(AboutSchoolLevel2Activity.this,
							WebActivity.class);
					// The decoded fragment is wrapped in html and body tags because WebActivity
					// receives it as a whole page in "loadData".
					intent.putExtra("loadData", "<html><body>" + content
							+ "</body></html>");
					intent.putExtra("title", item.get("name"));
					startActivity(intent);
				}
			});
		}
		Log.d(TAG, "onCreate End");
	}
}
