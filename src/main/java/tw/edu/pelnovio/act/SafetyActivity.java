/*
 * Shows a list of safety entries fetched from a server URL, falling back to a copy cached in
 * SharedPreferences. onCreate shows the progress dialog and starts GetServerData. Its background
 * work calls fetchServerData, stores the list in items, then posts message 10 to handler. Handler
 * runs on the UI thread, dismisses the dialog and binds the list. Tapping a row dials a phone
 * number, opens a zoomed image or opens a map, depending on the row's type field. A failed fetch
 * posts 3000, which offers a retry that starts a new task.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServerApi;

public class SafetyActivity extends BasicActivity {

	static final String logTag = SafetyActivity.class.getSimpleName();
	private String serverUrl;
	ArrayList items;
	private SharedPreferences prefs;
	ListView listView;

	@Override
	protected final int getLayoutId() {
		return R.layout.safety;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The private "Data" preferences file holds the cached server JSON under the key logTag;
		// fetchServerData writes it and loadCachedItems reads it back.
		prefs = this.getSharedPreferences("Data", MODE_PRIVATE);

		setTitle(this.getResources().getString(R.string.safe));
		// The dialog stays up until handler receives a message; handler dismisses it whatever the
		// message's what value is.
		progressDialog.show();
		serverUrl = this.getResources().getString(R.string.safe_url);

		new GetServerData(this).execute(1000);
	}

	/**
	 * Runs on the AsyncTask's background thread. The cached list is loaded first, so the caller
	 * still gets it when offline or when the fetch throws; only a successful fetch replaces it.
	 */
	final ArrayList fetchServerData() {
		ServerApi serverAPI = ServerApi.getInstance();
		ArrayList localItems = new ArrayList();

		// 先取本地端快取資料，沒有網路時就顯示舊資料
		localItems = loadCachedItems();
		if (!isNetworkAvailable()) {
			// Offline: message 2000 goes to the base class's handler, not this class's, and the
			// cached list is returned.
			super.handler.sendEmptyMessage(2000);
		} else {
			try {
				// 進行網路更新
				HashMap args = new HashMap();
				localItems = serverAPI.fetchItems(serverUrl, args);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(logTag, (String) args.get("result"));
				editor.commit();
			} catch (Exception e) {
				// The retry dialog is queued first; the cached list is still returned, so the 10
				// message that follows binds it under the dialog.
				handler.sendEmptyMessage(3000);
			}
		}

		return localItems;
	}

	/**
	 * Created during activity construction on the main thread, so messages sent from the
	 * background task are handled on the UI thread. Message 10 binds items and 3000 offers a
	 * retry.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 10:

				listView = (ListView) findViewById(R.id.listView);

				// Fills the "temp" column shown as the row text. Phone rows show tel with commas
				// turned into '#', so "02-1234,56" becomes "02-1234#56". Other rows get an empty
				// string, which leaves the text view blank.
				for (int i = 0; i < items.size(); i++) {
					if ("phone".equals(((HashMap) items.get(i)).get("type"))) { // 電話直接顯示
						String rawTel = (String) ((HashMap) items.get(i))
								.get("tel");
						((HashMap) items.get(i))
								.put("temp", rawTel.replaceAll(",", "#"));
					} else {
						((HashMap) items.get(i)).put("temp", "");
					}

				}
				SimpleAdapter listAdapter = new SimpleAdapter(
						SafetyActivity.this, items, R.layout.listview_row,
						new String[] { "name", "temp" }, new int[] {
								R.id.listView_title, R.id.listView_text });

				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View view,
							int position, long id) {
						HashMap rowContent = (HashMap) listView
								.getItemAtPosition(position);
						// 判斷此格內是哪種
						String type = (String) rowContent.get("type");
						if ("phone".equals(type)) { // 電話直接顯示
							final String title = (String) rowContent
									.get("name");
							// Hyphens are removed for the tel: URI, so "02-1234,56" dials
							// "021234,56" and the dialog shows "021234#56".
							final String phoneNumber = ((String) rowContent
									.get("tel")).replaceAll("-", "").replaceAll(
									",", ",");

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									SafetyActivity.this);
							alertDialog
									.setIcon(android.R.drawable.ic_menu_call);
							alertDialog.setTitle(title);
							alertDialog.setMessage("播打電話:"
									+ phoneNumber.replaceAll(",", "#"));

							// The positive slot carries the cancel label and only closes the
							// dialog; the negative slot carries the confirm label and places the
							// call.
							alertDialog.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
										}
									});

							alertDialog.setNegativeButton("確認",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											Log.d(logTag + " phoneNumber",
													phoneNumber);
											Uri number = Uri.parse("tel:"
													+ phoneNumber);
											// ACTION_CALL places the call directly instead of
											// opening the dialer, which on Android requires the
											// CALL_PHONE permission.
											Intent callIntent = new Intent(
													Intent.ACTION_CALL, number);
											startActivity(callIntent);
										}
									});

							alertDialog.show();

						} else if ("image".equals(type)) { // 圖片秀完整圖
							// The zoom screen receives the row's image file name and its name as a
							// header.
							Intent zoomInt = new Intent(SafetyActivity.this,
									ZoomImageActivity.class);
							zoomInt.putExtra("imgFileName",
									(String) rowContent.get("image"));
							zoomInt.putExtra("header",
									(String) rowContent.get("name"));

							startActivity(zoomInt);
						} else if ("map".equals(type)) { // 秀地圖
							Intent safeMapInt = new Intent(SafetyActivity.this,
									SafetyMapV2Activity.class);
							// The row's "map" value is a JSON array string that
							// SafetyMapV2Activity parses into markers.
							safeMapInt.putExtra("map",
									(String) rowContent.get("map"));
							safeMapInt.putExtra("header",
									(String) rowContent.get("name"));

							startActivity(safeMapInt);
						} else { // 不認識的type
							Log.d(logTag, "new type is : " + type);
						}
					}

				});
				break;
			case 3000:
				new AlertDialog.Builder(SafetyActivity.this)
						.setTitle("目前連線錯誤")
						.setMessage("選擇重新連線或取消連線")
						.setPositiveButton("重新連線",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										progressDialog.show();

										// Retry builds a fresh GetServerData, because an AsyncTask
										// instance can be executed only once.
										new GetServerData(SafetyActivity.this).execute(1000);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialoginterface,
											int i) {

									}
								}).show();
			}
			super.handleMessage(msg);

		}
	};

	// 取得本地端快取資料
	private ArrayList loadCachedItems() {

		// A missing cache yields "" and the length check skips parsing, giving an empty list. A
		// parse error is logged, and any items read before it are still returned.
		String json = prefs.getString(logTag, "");
		ArrayList newsMap = new ArrayList();
		try {
			if (json.length() > 1) {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jSONArrayItems = jsonObject.getJSONArray("items");
				for (int i = 0; i < jSONArrayItems.length(); i++) {

					HashMap data = new HashMap<String, String>();

					// Null array entries are skipped rather than added as empty rows; each
					// non-null object becomes a map of its keys to trimmed string values.
					if (!jSONArrayItems.isNull(i)) {
						JSONObject item = jSONArrayItems.getJSONObject(i);
						Iterator en = item.keys();
						while (en.hasNext()) {
							String key = (String) en.next();
							data.put(key, item.getString(key).trim());
						}
						newsMap.add(data);
					}
				}
			}
		} catch (Exception e) {
			Log.d(logTag, "Error:" + e.toString());
		}
		return newsMap;
	}

	class GetServerData extends AsyncTask {

		private SafetyActivity activity;

		GetServerData(SafetyActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// items is assigned before message 10 is sent, so the handler reads the finished list.
			activity.items = activity.fetchServerData();
			activity.handler.sendEmptyMessage(10);

			return "更新完成";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
