/*
 * Traffic information list: onCreate shows the progress dialog and starts GetServerData, whose
 * worker thread runs fetchItems and then posts message 10 to handler12. fetchItems starts from the
 * copy cached in the "Data" preferences under logTag, replaces it with a fresh list from the
 * server, and writes the "result" entry of the request params back to that cache.
 * TrafficListHandler binds each item's "name" to the list rows on 10 and offers a retry dialog on
 * 3000. A tap routes by entry name to BusActivity, or to WebActivity with either a page url or
 * decoded inline HTML.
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
      // Lazy .*? takes the first src after "<iframe"; without DOTALL the tag, the src and a later
      // ">" must share one line. E.g. <iframe width="1" src="map.html"></iframe> yields map.html,
      // with case ignored.
      String regex = "<iframe.*?src=\"(.*?)\".*>";
      Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(html);
      // No match returns "".
      return (matcher.find()) ? matcher.group(1) : "";
    }
    /**
     * 連線至伺服器取得新的訊息.
     * @return items(ArrayList)
     */
    final ArrayList<HashMap<String, String>> fetchItems() {
        ServerApi api = ServerApi.getInstance();

        ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

        // The cached list survives only when the request throws; the other two branches replace
        // it.
        items = loadCachedItems();
        if (!isNetworkAvailable()) {
            handler.sendEmptyMessage(2000);
            // With no network the cache is discarded and an empty list is shown; 2000 goes to the
            // inherited handler.
            items = new ArrayList<HashMap<String, String>>();
        } else {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                items = api.requestItems(serverUrl, params);

                SharedPreferences.Editor edt = prefs.edit();
                // Whatever params holds under "result" after the call is cached under the logTag
                // key that loadCachedItems reads.
                edt.putString(logTag, (String) params.get("result"));
                edt.commit();
            } catch (Exception e) {
                // items still holds the cached list here, and doInBackground still posts 10, so
                // the retry dialog and the cached list both appear.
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
            // Needs at least two characters, so an empty cache skips parsing.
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
                            // getString turns non-string values into text and every value is
                            // trimmed: {"items":[{"name":" Bus "},null]} gives one map {name=Bus}.
                            item.put(key,
                                article.getString(key).trim());
                        }
                        //項目名稱與值放入HashMap
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // A parse error keeps the maps added before it, so a partly bad cache yields a partial
            // list.
            Log.d(logTag, "Error:" + e.toString());
        }

        return items;
    }

    /** handler. 接受伺服器送過來的訊息 */
    Handler handler12 = new TrafficListHandler(this);

    /**
     * 當Activity被啟動後最初會執行的方法.
     *
     * @param saveInstanceState saved instance state
     */
    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        Log.d(logTag, "onCreate Start");
        super.onCreate(saveInstanceState);

        prefs = getSharedPreferences("Data", MODE_PRIVATE);

        display = getWindowManager().getDefaultDisplay();

        setTitle(getResources().getString(R.string.traffic));

        listView = (ListView) findViewById(R.id.list);

        serverUrl = getResources().getString(R.string.serverUrl_traffic);

        // Every message reaching handler12 dismisses this dialog.
        progressDialog.show();
        new GetServerData(this, (byte) 0).execute(Integer.valueOf(1000));

        Log.d(logTag, "onCreate End");
    }

	/** handler. 接受伺服器送過來的訊息 */
	 static class TrafficListHandler extends Handler {
	TrafficActivity activity;

	 TrafficListHandler(TrafficActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void handleMessage(Message message) {
	      this.activity.progressDialog.dismiss();
	      switch(message.what) {
	      case 3000:
	         new AlertDialog.Builder(this.activity)
	        		  .setTitle("目前連線錯誤")
	        		  .setMessage("選擇重新連線或取消連線")
	    	          .setPositiveButton("重新連線", new RetryListener(this))
	    	          .setNegativeButton("取消", new CancelListener(this))
	    	          .show();
	         break;
	      case 10:
	          // Only the "name" value is shown, in R.id.name of each traffic_list_line row; an
	          // empty list gives an empty view.
	          this.activity.adapter = new SimpleAdapter(
	              this.activity.getApplicationContext(),
	              this.activity.items,
	              R.layout.traffic_list_line,
	              new String[] {
	              "name"
	              },
	              new int[] {
	              R.id.name
	              });
	          this.activity.listView.setAdapter(this.activity.adapter);

	          // Set on each message 10, replacing any earlier listener.
	          this.activity.listView.setOnItemClickListener(new OpenItemListener(this.activity));
	          break;
	      default:
	          break;
	      }

	      super.handleMessage(message);
	   }

		static class RetryListener implements DialogInterface.OnClickListener {
			   private TrafficListHandler owner;

			   RetryListener(TrafficListHandler owner) {
			      this.owner = owner;
			   }

			   @Override
			   public void onClick(DialogInterface dialog, int whichButton) {
			      // A new task is built because an AsyncTask instance can execute only once.
			      this.owner.activity.progressDialog.show();
			      GetServerData task = new GetServerData(this.owner.activity, (byte) 0);
			      task.execute(Integer.valueOf(1000));
			   }
			}

		static class CancelListener implements DialogInterface.OnClickListener {
			   /**
			    * Empty handler: the dialog closes on its own and the current list stays.
			    */
			   CancelListener(TrafficListHandler owner) {
			   }

			   @Override
			   public void onClick(DialogInterface dialog, int whichButton) {
			   }
			}
	}

	static class OpenItemListener implements AdapterView.OnItemClickListener {
		   private TrafficActivity activity;

		   OpenItemListener(TrafficActivity activity) {
		      this.activity = activity;
		   }

		   @Override
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		      HashMap item = (HashMap)this.activity.listView.getItemAtPosition(position);
		      String title = (String)item.get("name");
		      String content = (String)item.get("content");
		      // BusActivity is kept only when the name is "動態公車"; the other branches replace it
		      // with WebActivity.
		      Intent intent = new Intent(this.activity, BusActivity.class);
		      if("動態公車".equals(title)) {
		         intent.putExtra("title", (String)item.get("name"));
		      } else if("自行開車".equals(title)) {
		         intent = new Intent(this.activity, WebActivity.class);
		         // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<". The regex
		         // "\\\\" matches one backslash, so every backslash is removed.
		         String drivingHtml = "<html><body>" + ((String)item.get("content")).replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("\\\\", "") + "</body></html>";
		         // The driving entry always loads inline HTML, even when its content holds an
		         // iframe.
		         intent.putExtra("loadData", drivingHtml);
		         intent.putExtra("title", (String)item.get("name"));
		      } else {
		         String html = "<html><body>" + content.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("\\\\", "") + "</body></html>";
		         intent = new Intent(this.activity, WebActivity.class);
		         Log.d(TrafficActivity.logTag, "content is " + content);
		         // Case-sensitive check on the raw content; the src is extracted from that raw
		         // content, and the decoded html is used only when "iframe" is absent.
		         if(content.contains("iframe")) {
		            String iframeSrc = TrafficActivity.extractIframeSrc(content);
		            Log.d(TrafficActivity.logTag, "html is " + iframeSrc);
		            intent.putExtra("url", iframeSrc);
		            intent.putExtra("title", (String)item.get("name"));
		            // fillWidth and showNavigating are passed as the string "true", not as
		            // booleans.
		            intent.putExtra("fillWidth", "true");
		         } else {
		            intent.putExtra("loadData", html);
		            intent.putExtra("title", (String)item.get("name"));
		         }

		         // Added in both the iframe and inline cases.
		         if("交通資訊".equals(title)) {
		            intent.putExtra("showNavigating", "true");
		         }
		      }

		      this.activity.startActivity(intent);
		   }
		}

    /**
     * 讓遠端工作線程(非同步工作)執行,然後得到運行結果.
     */
    static class GetServerData extends AsyncTask<Object, Void, Object> {
       /** activity. */
    	private TrafficActivity activity;

       /**
        * Constructor.
        *
        * @param activity trafficActivity
        */
    	private GetServerData(TrafficActivity activity) {
          super();
          this.activity = activity;
       }

       /*
        * @see android.os.AsyncTask#doInBackground(Params[])
        */
       @Override
       protected Object doInBackground(Object ... params) {
          // items is assigned on the worker thread before message 10 is posted, so the handler
          // builds the adapter from this run's list.
          this.activity.items = this.activity.fetchItems();
          this.activity.handler12.sendEmptyMessage(10);
          return "更新完成";
       }

       /*
        * @see android.os.AsyncTask#onPreExecute()
        */
       @Override
       protected void onPreExecute() {
          super.onPreExecute();
       }

       // Package-visible constructor used by the activity and its handler
       GetServerData(TrafficActivity activity, byte marker) {
          // The byte argument is ignored; it only separates this constructor from the private one
          // it delegates to.
          this(activity);
       }
    }
}
