/*
 * Shows a paged news list for one of five tabs. Data is fetched from the server on background
 * tasks and handed back to the UI thread through `newsHandler`. `GetServerData` loads a page and
 * posts message 10, which replaces the list. `UpdateNewsFromServer` runs when a scroll reaches the
 * bottom and posts 1004, which appends to `newsList` and rebuilds the list through
 * `updateAdapter`. Each server response body is cached in SharedPreferences under a key built from
 * page, query type and page size, and that cache is the fallback result. The last tab shows
 * `FavoriteStore` favorites, and tapping any row copies all its map keys into extras for
 * `NewsContentActivity`.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.edu.pelnovio.view.KHorizontalScrollView;

import unnamed.FavoriteStore;
import unnamed.ImageUtils;
import unnamed.ServerApi;

public class NewsActivity extends BasicActivity{
	private final static String TAG = NewsActivity.class.getSimpleName();

	ListView listView;
	View footerView;
	Bundle bun;
	SimpleAdapter adapter;
	ArrayList adapterList;
	ArrayList newsList;
	private String serverUrl;

	/**
	 * 1-based page number sent to the server. It is incremented on each bottom-of-list load and
	 * reset to 1 when a server tab is chosen.
	 */
	int page = 1;
	/**
	 * Raised to 25 in `readServerDataList` on pads. Because it is part of the cache key, pad and
	 * phone caches never mix.
	 */
	private int pageSize = 15;
	/**
	 * List index restored by `updateAdapter`. Before a next-page load it is set to the current row
	 * count, footer included, so the view lands where the old list ended.
	 */
	int scrollPosition = 1;
	/**
	 * Once the list holds this many rows, scrolling to the bottom no longer loads pages and the
	 * footer is removed.
	 */
	int maxCount = 250;
	private FavoriteStore newsCtrl;
	KHorizontalScrollView tabScrollView;

	Button rightArrow;

	Button leftArrow;

	/**
	 * `queryType`, `tabTitle`, `tabBtn` and `tabBtnId` are parallel arrays indexed by tab position
	 * 0..4. Position 4 is the favorites tab.
	 */
	int[] queryType = { 1, 2, 3, 4, 99 }; // Server接收的線上查詢類型
	private String[] tabTitle = { "一般行政", "演講/研討會", "校園活動", "徵才/工讀", "我的收藏" }; // Tab按鍵標題

	/**
	 * Also part of the cache key. It is read on the background thread while the UI thread may
	 * change it on a tab click.
	 */
	int aType = queryType[0]; // 目前的查詢類型
	private Button[] tabBtn = new Button[5];
	int[] tabBtnId = { R.id.Button01, R.id.Button02, R.id.Button03,
			R.id.Button04, R.id.Button05 };

	/**
	 * `hasMore` is recomputed on every scroll. `isLoading` blocks a second page load until
	 * `updateAdapter` clears it.
	 */
	boolean hasMore = true;
	boolean isTop;
	boolean isLoading = false;
	private SharedPreferences preferences;
	/**
	 * Set only on phones: the tab strip's width in pixels, used to decide when the right arrow
	 * hides.
	 */
	int scrollThreshold = 0;

	/**
	 * Always dismisses the progress dialog first. 10 replaces the list with a fresh page, 1004
	 * appends a page, and 3000 offers a retry after a failed request.
	 */
	Handler newsHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			progressDialog.dismiss();

			switch (msg.what) {

			// Unlike `updateAdapter`, this path neither re-adds the footer nor restores the scroll
			// position. An empty result yields an empty list.
			case 10:
				newsList = (ArrayList) msg.obj;
				if (aType == queryType[4]) { loadLocalNews(); break; } // 推播開啟收藏Tab
				adapterList = new ArrayList();
				for (HashMap temp : (ArrayList<HashMap>) newsList) {
					temp.put("category1", "");
					temp.put("time", "日期:" + temp.get("updateDateTime"));
					temp.put("title1", Html.fromHtml((String) temp.get("title"))
							.toString());
					adapterList.add(temp);
				}

				adapter = new SimpleAdapter(NewsActivity.this, adapterList,
						R.layout.news_list, new String[] { "title1",
								"category1", "time" }, new int[] {
								R.id.news_item_title, R.id.news_item_Category,
								R.id.news_item_time });
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						HashMap<String, String> map = (HashMap<String, String>) listView
								.getItemAtPosition(position);
						Intent intent = new Intent(NewsActivity.this,
								NewsContentActivity.class);

						Set<String> keys = map.keySet();

						for (String key : keys)
							intent.putExtra(key, map.get(key));

						startActivity(intent);

					}

				});

				break;
			// If `newsList` was cleared in `onDestroy` the page is dropped, and `updateAdapter`
			// then returns early on the null list.
			case 1004:
				if (newsList != null)
					newsList.addAll((ArrayList) msg.obj);
				updateAdapter();

				break;
			case 3000:
				new AlertDialog.Builder(NewsActivity.this).setTitle("目前連線錯誤")
						.setMessage("選擇重新連線或取消連線")
						.setPositiveButton("重新連線",

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Retries with the current page and `aType`. The 1000 argument is
								// ignored by `doInBackground`.
								new GetServerData().execute(1000);
							}

						}).setNegativeButton("取消",

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						}).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	final void highlightTab(int index) {

		for (int i = 0; i < tabBtn.length; i++) {
			if (i == index)
				tabBtn[i].setBackgroundResource(R.drawable.button_selected);
			else
				tabBtn[i].setBackgroundResource(R.drawable.button);
		}
	}

	/**
	 * Rebuilds the whole adapter from `newsList` rather than appending rows. `isLoading` is
	 * cleared before any early return so a later scroll can trigger another load.
	 */
	final void updateAdapter() {
		isLoading = false;
		progressDialog.dismiss();
		Log.d(TAG + " updateAdapter", "queryType:" + aType);

		// 另外顯示收藏資料
		if (aType == queryType[4]) {
			loadLocalNews();
			return;
		}

		// An empty or missing list leaves the previous adapter on screen.
		if (newsList == null || newsList.size() == 0)
			return;
		// 設定Adapter
		adapterList = new ArrayList();
		// Decorates the maps in place with display keys. These extra keys, such as the prefixed
		// "time", are later copied into the detail intent as well.
		for (HashMap temp : (ArrayList<HashMap>) newsList) {
			temp.put("category1", "");
			temp.put("time", "日期:" + temp.get("updateDateTime"));
			temp.put("title1", Html.fromHtml((String) temp.get("title")).toString());
			adapterList.add(temp);
		}
		adapter = new SimpleAdapter(NewsActivity.this, adapterList,
				R.layout.news_list, new String[] { "title1", "category1", "time" },
				new int[] { R.id.news_item_title, R.id.news_item_Category,
						R.id.news_item_time });
		// Removing before adding keeps exactly one footer, even after `loadLocalNews` or the row
		// cap has removed it.
		listView.removeFooterView(footerView);
		listView.addFooterView(footerView);
		listView.setAdapter(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				HashMap<String, String> map = (HashMap<String, String>) listView
						.getItemAtPosition(position);
				Intent intent = new Intent(NewsActivity.this,
						NewsContentActivity.class);

				Set<String> keys = map.keySet();

				for (String key : keys)
					intent.putExtra(key, map.get(key));

				startActivity(intent);

			}

		});

		// After a page append this jumps to the first row past the old list; after a tab switch
		// `scrollPosition` is 0.
		listView.setSelection(scrollPosition);
		listView.postInvalidate();
	}

	/**
	 * Fetches the current page off the main thread and posts it as message 10. The returned string
	 * is not used.
	 */
	private class GetServerData extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			newsHandler.obtainMessage(10, readServerDataList()).sendToTarget();
			return "更新完成";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Runs on a background thread. The cached list for the current key is the default result,
	 * which is returned when offline, after message 2000 is sent to the base handler, or when the
	 * request throws and message 3000 is posted. On success the fetched list replaces it, and the
	 * string `fetchList` left under "result" in `headerMap` is stored as the new cache.
	 */
	final ArrayList readServerDataList() {

		if (isPad) {
			pageSize = 25;
		}

		ServerApi serverApi = ServerApi.getInstance();
		ArrayList list = new ArrayList();
		list = readExist();
		if (!isNetworkAvailable()) {
			handler.sendEmptyMessage(2000);
		} else {
			try {
				HashMap headerMap = new HashMap();
				List param = new ArrayList();
				param.add(page + "");
				param.add(pageSize + "");
				param.add(aType + "");
				Log.d(TAG + " readServerDataList", "readServerDataList page is :"
						+ page + " and queryType is :" + aType);
				list = serverApi.fetchList(serverUrl, headerMap, param);

				SharedPreferences.Editor editor = preferences.edit();
				// Key format example: page 2 of query type 3 on a phone gives
				// "NewsActivity-2-3-15".
				editor.putString(TAG + "-" + page + "-" + aType + "-"
						+ pageSize, (String) headerMap.get("result"));
				editor.commit();

			} catch (Exception e) {
				Log.d(TAG, "Exception:" + e.toString());
				newsHandler.sendEmptyMessage(3000);
			}
		}

		return list;
	}

	/**
	 * Parses a cached body of the form {"items":[...]} into maps of trimmed string values,
	 * skipping null items. An empty cache returns an empty list; a parse error returns the maps
	 * gathered before it.
	 */
	private ArrayList readExist() {

		String oldResult = preferences.getString(TAG + "-" + page + "-"
				+ aType + "-" + pageSize, "");
		ArrayList list = new ArrayList();
		try {
			if (oldResult.length() > 1) {
				JSONObject jo = new JSONObject(oldResult);
				JSONArray items = jo.getJSONArray("items");

				for (int i = 0; i < items.length(); i++) {
					HashMap map = new HashMap();
					if (!items.isNull(i)) {
						JSONObject item = items.getJSONObject(i);
						for (Iterator<String> iterator = item.keys(); iterator
								.hasNext();) {
							String key = iterator.next();
							map.put(key, item.getString(key).trim());
						}
						list.add(map);
					}
				}

				return list;

			}
		} catch (Exception e) {
			Log.d(TAG, "Error:" + e.toString());
		}

		return list;
	}

	/**
	 * Same as `GetServerData` but posts 1004, so the result is appended to `newsList`.
	 */
	private class UpdateNewsFromServer extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			newsHandler.obtainMessage(1004, readServerDataList()).sendToTarget();
			return "更新完成";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Favorites are shown without paging, so the footer is removed and `scrollPosition` is not
	 * applied.
	 */
	private void loadLocalNews() {
		adapterList = newsCtrl.getFavorites();

		for (HashMap temp : (ArrayList<HashMap>) adapterList) {
			temp.put("category1", "");
			temp.put("time", "日期:" + temp.get("updateDateTime"));
			temp.put("title1", Html.fromHtml((String) temp.get("title")).toString());
		}
		adapter = new SimpleAdapter(NewsActivity.this, adapterList,
				R.layout.news_list,
				new String[] { "title1", "category1", "time" }, new int[] {
						R.id.news_item_title, R.id.news_item_Category,
						R.id.news_item_time });
		listView.removeFooterView(footerView);

		listView.setAdapter(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				HashMap<String, String> map = (HashMap<String, String>) listView
						.getItemAtPosition(position);
				Intent intent = new Intent(NewsActivity.this,
						NewsContentActivity.class);

				Set<String> keys = map.keySet();

				for (String key : keys)
					intent.putExtra(key, map.get(key));

				startActivity(intent);

			}

		});
		listView.postInvalidate();
	}

	@Override
	protected final int getLayoutId() {
		return isPad ? R.layout.news_activity_pad : R.layout.news_activity;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");

		super.onCreate(savedInstanceState);

		bun = getIntent().getExtras();
		preferences = getSharedPreferences("Data", MODE_PRIVATE);
		setTitle(getResources().getString(R.string.news_activity_title));

		display = getWindowManager().getDefaultDisplay();

		newsCtrl = FavoriteStore.getInstance(this);
		listView = (ListView) findViewById(R.id.newsList);
		footerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.list_loading, null);
		footerView.setVisibility(View.GONE);

		listView.addFooterView(footerView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				hasMore = false;
				isTop = false;

				if (firstVisibleItem == 0) {
					isTop = true;
				} else if ((firstVisibleItem + visibleItemCount == totalItemCount)) {

					// With 250 or more rows the footer is dropped and `hasMore` stays false,
					// ending paging.
					if (listView.getCount() < maxCount) { // 大於250則不再更新
						hasMore = true;
					} else {
						footerView.setVisibility(View.GONE);
						listView.removeFooterView(footerView);
						isTop = false;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A load starts only when the bottom was reached, no load is running, and the
				// scroll is idle or flinging. `page` is incremented and the current count saved
				// before the task starts.
				if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
						&& (hasMore && !isLoading)) {
					progressDialog.show();
					isLoading = true;
					page++;
					scrollPosition = listView.getCount();
					new UpdateNewsFromServer().execute(1000);

				}
			}
		});

		if (!isPad) {
			// On phones the arrows track the tab strip: left shows once it is scrolled right.
			// Right hides once `scrollX` plus screen width reaches this threshold; for example,
			// with a 1100px threshold and a 720px screen it hides at scrollX 380.
			scrollThreshold = ImageUtils.dpToPx(this, 550.0F);

			tabScrollView = (KHorizontalScrollView) findViewById(R.id.tab_mother);

			rightArrow = (Button) findViewById(R.id.nextBtn);
			leftArrow = (Button) findViewById(R.id.previousBtn);

			tabScrollView.getViewTreeObserver().addOnScrollChangedListener(
					new ViewTreeObserver.OnScrollChangedListener() {

						@Override
						public void onScrollChanged() {
							int scrollX = tabScrollView.getScrollX();

							if (scrollX > 0) {

								leftArrow.setVisibility(View.VISIBLE);
							} else {

								leftArrow.setVisibility(View.GONE);
							}

							if (scrollX + display.getWidth() >= scrollThreshold) { // tab
																					// scroll
																					// width
								rightArrow.setVisibility(View.GONE);

							} else {
								rightArrow.setVisibility(View.VISIBLE);
							}
						}

					});

		}
		// Finds the clicked button's tab index. The favorites tab redisplays local data without
		// the network; other tabs restart at page 1 and fetch.
		View.OnClickListener change = new View.OnClickListener() { // TAB事件
			public void onClick(View v) {
				Button tb = (Button) v;
				for (int i = 0; i < tabBtnId.length; i++) {
					if (tabBtnId[i] == tb.getId()) {
						aType = queryType[i];
						if (i == 4) {
							updateAdapter();
							scrollPosition = 0;
						} else {
							page = 1;
							scrollPosition = 0;
							progressDialog.show();
							new GetServerData().execute(1000);
						}
						highlightTab(i);
						break;
					}
				}
			}
		};
		for (int i = 0; i < tabBtn.length; i++) {
			tabBtn[i] = (Button) findViewById(tabBtnId[i]);
			tabBtn[i].setText(tabTitle[i]);
			tabBtn[i].setOnClickListener(change);
		}
		highlightTab(0);

		// "tabIndex" must be a numeric string from 1 to 5. For example "3" selects index 2 and
		// query type 3.
		if (bun != null) {
			String tIndex = bun.getString("tabIndex");
			aType = queryType[Integer.parseInt(tIndex) - 1];
			page = 1;
			Log.d(TAG, "bundle tabIndex is " + tIndex + " and queryType is "
					+ aType);

			highlightTab(Integer.parseInt(tIndex) - 1);
			int tabPosition = Integer.parseInt(tIndex) - 1;

			ImageUtils.dpToPx(this, tabPosition * 80);
			final Bundle extras = bun;
			// The delay lets the tab buttons be laid out, so `getLeft` gives a real offset to
			// scroll the strip to.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (!isPad) {
						Button xb = (Button) findViewById(tabBtnId[Integer
								.parseInt(extras.getString("tabIndex")) - 1]);
						if (xb != null)
							tabScrollView.scrollTo(xb.getLeft(), 0);

					}
				}

			}, 500);

		}
		// Set before the first fetch, because `readServerDataList` reads it on the background
		// thread.
		serverUrl = getResources().getString(R.string.server_url);
		progressDialog.show();
		new GetServerData().execute(1000);
		Log.d(TAG, "onCreate End");
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Makes any late 1004 message a no-op, since both the append and `updateAdapter` skip a
		// null list.
		newsList = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		progressDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		// Rebuilds from the list already held, which also reloads favorites if that tab is active.
		if (newsList != null)
			updateAdapter();

		super.onResume();
	}

}
