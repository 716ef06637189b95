package tw.edu.pelnovio.act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ServerApi;

/**
 * 交通資訊.
 */
public class TrafficActivity extends BasicActivity {

    /** Log tag. */
    static final String logTag = TrafficActivity.class.getSimpleName();

    /** items. */
    ArrayList<HashMap<String, String>> items;
    /** adapter. */
    SimpleAdapter adapter;
    /** listView. */
    ListView listView;

    /** prefs. */
    private SharedPreferences prefs;
    /** serverUrl. */
    private String serverUrl;

    /*
     * @see tw.edu.pelnovio.act.BasicActivity#getLayoutId()
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.traffic_activity;
    }

    /**
     * 取出HTML中的iframe連結.
     * @param html html
     * @return 連線網址
     */
    public static String extractIframeSrc(final String html) {
      // Captures the first double-quoted src value after "<iframe", ignoring case. For example,
      // <IFRAME width="1" src="a/b"> gives "a/b". Single-quoted src is not matched, and '.' does
      // not cross line breaks. Returns "" when nothing matches.
      String regex = "<iframe.*?src=\"(.*?)\".*>";
      Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(html);
      return (matcher.find()) ? matcher.group(1) : "";
    }
    /**
     * 連線至伺服器取得新的訊息.
     * @return items(ArrayList)
     */
    final ArrayList<HashMap<String, String>> fetchItems() {
        ServerApi api = ServerApi.getInstance();

        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        items = loadCachedItems();
        if (!isNetworkAvailable()) {
            // When offline, an empty list is returned and the inherited handler gets message 2000.
            handler.sendEmptyMessage(2000);
            items = new ArrayList<HashMap<String, String>>();
        } else {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                // If this call throws, items still holds the cached list, and that list is shown
                // after the error dialog.
                items = api.requestItems(serverUrl, params);

                SharedPreferences.Editor edt = prefs.edit();
                // The cache is stored under the key "TrafficActivity" (logTag), and
                // loadCachedItems reads the same key.
                edt.putString(logTag, (String) params.get("result"));
                edt.commit();
            } catch (Exception e) {
                handler12.sendEmptyMessage(3000);
            }
        }

        return items;
    }

    /**
     * load cache items.
     * @return ArrayList items
     */
    private ArrayList<HashMap<String, String>> loadCachedItems() {
        String result = "";

        //取得SharedPreferences java物件
        result = prefs.getString(logTag, "");

        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        try {
            // An empty or one-character cache is not parsed. Null array entries are skipped, and a
            // parse error returns the items read so far.
            if (result.length() > 1) {
                //由result產生JSONObject物件
                JSONObject jsonObj = new JSONObject(result);

                //再由jsonObj取得JSONArray物件
                JSONArray items_list = jsonObj.getJSONArray("items");

                //由items_list長度來產生ArrayList的長度
                for (int i = 0; i < items_list.length(); i++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    //再以i值取得各JSONObject內的值
                    if (!items_list.isNull(i)) {
                        JSONObject article =
                            items_list.getJSONObject(i);

                        Iterator keys = article.keys();

                        while (keys.hasNext()) {
                            //Get key
                            String key = (String) keys.next();
                            // Every value is stored trimmed, as a string.
                            item.put(key,
                                article.getString(key).trim());
                        }
                        //項目名稱與值放入HashMap
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "Error:" + e.toString());
        }

        return items;
    }

    /** handler. 接受伺服器送過來的訊息 */
    Handler handler12 = new TrafficActivity$1(this);

    /**
     * 當Activity被啟動後最初會執行的方法.
     *
     * @param saveInstanceState saved instance state
     */
    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        Log.d(logTag, "onCreate Start");
        super.onCreate(saveInstanceState);

        // This is the same "Data" file that SettingActivity uses.
        prefs = getSharedPreferences("Data", 0);

        display = getWindowManager().getDefaultDisplay();

        setTitle(getResources().getString(R.string.traffic));

        listView = (ListView) findViewById(R.id.list);

        serverUrl = getResources().getString(R.string.serverUrl_traffic);

        // The progress dialog is shown before the task starts. The handler dismisses it on any
        // message.
        progressDialog.show();
        new TrafficActivity$GetServerData(this, (byte) 0).execute(Integer.valueOf(1000));

        Log.d(logTag, "onCreate End");
    }
}
