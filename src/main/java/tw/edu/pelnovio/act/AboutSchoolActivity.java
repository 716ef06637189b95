/*
 * Shows a list of school information entries fetched from a server, with a cached copy kept in
 * SharedPreferences. onCreate starts GetServerData, whose background fetchItems returns fresh or
 * cached items. It then messages itemsHandler with code 10 to bind the items to the ListView, and
 * a failed fetch first sends 3000, which offers a retry dialog. Tapping an entry opens either a
 * second-level list of its children or a web page built from its description.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServerApi;

public class AboutSchoolActivity extends BasicActivity{

	@Override
    protected final int getLayoutId() {
        return R.layout.about_school_act;
    }
	/**
	 * Opened in onCreate from the "Data" file; the cached server response is stored under the key
	 * TAG.
	 */
	private SharedPreferences preferences;
	static final String TAG = AboutSchoolActivity.class.getSimpleName();
	SimpleAdapter adapter;
	ArrayList items;
	ListView listView;
	private String serverUrl;
	/**
	 * Runs on the background thread. Cached items are loaded first, so they are what is returned
	 * when offline or when the fetch throws. A successful fetch replaces them and stores the raw
	 * "result" string as the new cache. A failure also sends 3000 to itemsHandler to show the retry
	 * dialog.
	 */
	final ArrayList fetchItems(){
		ServerApi s = ServerApi.getInstance();
		ArrayList domains = new ArrayList();
		boolean cache = false;
		if(! isNetworkAvailable()){
			cache = true;
		}
		domains = loadCachedItems();
			if (cache) {
				// network is not available.
				handler.sendEmptyMessage(2000);
			} else {
				try {
					HashMap<String, Object> result = new HashMap<String, Object>();
					//connecting to server
					domains =  s.fetchList(serverUrl, result);
					SharedPreferences.Editor editor = preferences.edit();
					//write cache
					editor.putString(TAG, (String)result.get("result"));
					editor.commit(); 
				} catch (Exception e) {
					Log.d(TAG, "Error:" + e.toString());
					itemsHandler.sendEmptyMessage(3000);
					
				}
			}
		return domains;
	}
	/**
	 * Parses the cached response's "items" array into maps of field name to trimmed string,
	 * skipping null entries. An empty or one-character cache yields an empty list; any parse error
	 * is logged and the maps built so far are returned.
	 */
	private ArrayList loadCachedItems() {
		String loadStr = preferences.getString(TAG, "");
		// 暫存後的資料轉換
		ArrayList domains = new ArrayList();
		try {
			if (loadStr.length() > 1) {
				JSONObject obj = new JSONObject(loadStr);
				JSONArray itemAry = obj.getJSONArray("items");
				for (int i = 0; i < itemAry.length(); i++) {
					Map result = new HashMap();
					if (!itemAry.isNull(i)) {
						JSONObject item = itemAry.getJSONObject(i);
						Iterator iterator = item.keys();
						while (iterator.hasNext()) {
							// this field
							String key = (String) iterator.next();
							result.put(key, item.getString(key).trim());
						}
						domains.add(result);
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "Error:" + e.toString());
		}
		return domains;
	}
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		Log.d(TAG, "onCreate Start");
	    super.onCreate(savedInstanceState);
		//讀取暫存資料檔
		preferences = getSharedPreferences("Data", MODE_PRIVATE); 
	    listView = (ListView) findViewById(R.id.about_school_list);
	    serverUrl = getResources().getString(R.string.server_about_school);
	    setTitle(getResources().getString(R.string.menu_about_school));
		// The dialog is dismissed at the start of every itemsHandler message.
		progressDialog.show();
		new GetServerData(this).execute(1000);
		Log.d(TAG, "onCreate End");
	}
	
	private class GetServerData extends AsyncTask {
		private AboutSchoolActivity activity;
		GetServerData(AboutSchoolActivity activity) {
			this.activity = activity;
		}
		protected Object doInBackground(Object... urls) {
			// On failure fetchItems has already queued 3000, so the handler sees 3000 and then 10.
			// The retry dialog appears, and any cached items are still shown.
			activity.items = activity.fetchItems();
			activity.itemsHandler.sendEmptyMessage(10);
			return "更新完成";
		}
		
		// onPreExecute這個方法會在背景工作開始前被呼叫
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

	}
	/**
	 * Created on the main thread during field initialisation, so its messages are handled on the
	 * main thread even though the background task sends them.
	 */
	Handler itemsHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 10:
				// A null or empty list leaves the ListView as it was.
				if (items != null && items.size() != 0) {
					adapter = new SimpleAdapter(
							getApplicationContext(), items, R.layout.list_style_one_text,
							new String[]{"name"}, new int[]{R.id.name});
					//bind adapter
                    listView.setAdapter(adapter);
                    //bind listener
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView parent, View v, int position, long id) {
							HashMap<String,String> item = (HashMap<String,String>)listView.getItemAtPosition(position);
							Intent intent = new Intent(AboutSchoolActivity.this,WebActivity.class);
							ArrayList childList = new ArrayList();
							try {
								// The entry's "detailList" is a JSON array string, and each
								// non-null element becomes a map of its fields. A parse failure is
								// logged and leaves childList empty.
								JSONArray attAry = new JSONArray(item.get("detailList"));
								for (int i = 0; i < attAry.length(); i++) {
									Map result = new HashMap();
									if (!attAry.isNull(i)) {
										JSONObject attitem = attAry.getJSONObject(i);
										Iterator iterator = attitem.keys();
										while (iterator.hasNext()) {
											// this field
											String key = (String) iterator.next();
											result.put(key, attitem.getString(key));
										}
										childList.add(result);
									}
								}
							} catch (Exception e) {
								Log.d(TAG + "Parse attList Json Exception", e.toString());
							}
							// Entries with children open AboutSchoolLevel2Activity. Otherwise the
							// WebActivity intent is kept, and it gets HTML only when the
							// description is non-empty.
							if(childList.size() > 0){
								intent = new Intent(AboutSchoolActivity.this, AboutSchoolLevel2Activity.class);
								intent.putExtra("detailList", childList);
								intent.putExtra("name", item.get("name"));
							}else{
								if(!item.get("description").equals("")){
									// Entities are unescaped with &amp; last, so "&amp;lt;"
									// becomes "&lt;" rather than "<". The regex \\ removes every
									// backslash.
									intent.putExtra("loadData","<html><body>"+item.get("description").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("\\\\","")+"</body></html>" );
								}
							}
							intent.putExtra("title", item.get("name"));
							AboutSchoolActivity.this.startActivity(intent);
						}
					});
				}
				break;
			case 3000:
				progressDialog.dismiss();
				new AlertDialog.Builder(AboutSchoolActivity.this)
				.setTitle("目前連線錯誤")
				.setMessage("選擇重新連線或取消連線")
				.setPositiveButton(
						"重新連線",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Retry shows the progress dialog again and runs a fresh
								// GetServerData, repeating the whole fetch.
								progressDialog.show();
								new GetServerData(AboutSchoolActivity.this).execute(1000);
							}
						})
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Do nothing.
							}
						}).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
