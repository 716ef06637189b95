/*
 * Lists the videos of one playlist feed. onCreate builds the feed URL, shows the progress dialog
 * and starts GetVideo. GetVideo fetches the feed off the main thread, parses it into row maps and
 * posts message 10 to videoHandler. The handler runs on the main thread, fills the ListView and
 * opens a tapped video in an outside viewer. A failed fetch first posts 3000, which offers a retry
 * dialog.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ProgramListAdapter;
import unnamed.ServerApi;

public class YoutubeActivity extends BasicActivity {
  private static final String TAG = YoutubeActivity.class.getSimpleName();
  /**
   * Each map holds "title", "speaker", "link", "type" and "imageLink". GetVideo writes the list on
   * its worker thread before sending message 10, and the handler reads it only after that message
   * arrives.
   */
  ArrayList<HashMap<String, String>> videos;
  ListView listView;
  SimpleAdapter adapter;
  private String feedUrl;

  @Override
  protected final int getLayoutId() {
    return R.layout.youtube_act;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getResources().getString(R.string.youtube));
    listView = (ListView) findViewById(R.id.list);
    feedUrl = getString(R.string.youtube_api_host) + "/feeds/api/playlists/"
        + "PLr8pw_Hj6-e2zuuNN-uPV2kmE_0BvcnSa" + "?v=2&max-results=50&alt=jsonc";
    progressDialog.show();
    (new GetVideo(this)).execute(1000);
  }

  /**
   * The class is static, so it holds no hidden reference to an outer instance; the activity it
   * fills is passed in explicitly.
   */
  static class GetVideo extends AsyncTask<Object, Object, Object> {
    /** Activity that receives the loaded videos */
    private YoutubeActivity activity;

    private GetVideo(YoutubeActivity activity) {
      this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    protected Object doInBackground(Object... params) {
      // videos is assigned before the message is sent, so the handler sees the new list. Message
      // 10 is sent even when the fetch failed, which then shows an empty list.
      activity.videos = parseVideos(activity.fetchFeed(),
          activity.getString(R.string.youtube_image_host));
      activity.videoHandler.sendEmptyMessage(10);
      return "更新完成";
    }

    @Override
    protected void onPostExecute(Object result) {
      // Both this method and handleMessage dismiss the progress dialog, whichever runs first.
      activity.progressDialog.dismiss();
      super.onPostExecute(result);
    }
  }

  Handler videoHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      progressDialog.dismiss();
      switch (message.what) {
        case 10:
          adapter = new ProgramListAdapter(
              getApplicationContext(), videos, isPad ? R.layout.program_row_pad : R.layout.program_row, new String[] {
                  "title", "speaker", "imageLink", "link"
              }, new int[] {
                  R.id.row_title, R.id.row_speaker, R.id.row_icon, R.id.row_link
              });
          listView.setAdapter(adapter);
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
              Object mapObject = listView.getItemAtPosition(position);
              @SuppressWarnings("unchecked")
              HashMap<String, Object> item = (HashMap<String, Object>) mapObject;
              String type = (String) item.get("type");
              String link = (String) item.get("link");

              // The stored "link" is the bare video id, which is placed into the embed path with
              // autoplay=1 appended.
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/embed/"
                  + link + "?autoplay=1"));
              startActivity(intent);
            }
          });
          break;
        case 3000:
          // A screen left, or destroyed by a turn, while the fetch ran has no window for the dialog.
          if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
            break;
          new AlertDialog.Builder(YoutubeActivity.this).setTitle("目前連線錯誤").setMessage("選擇重新連線或取消連線")
              .setPositiveButton("重新連線", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  // A retry repeats onCreate's steps with a fresh GetVideo, since an AsyncTask
                  // instance can be executed only once.
                  progressDialog.show();
                  (new GetVideo(YoutubeActivity.this)).execute(1000);
                }
              }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  // Do not have any actions.
                }
              }).show();
          break;
      }
      super.handleMessage(message);
    }
  };

  final String fetchFeed() {
    // result starts empty, so a missing network or a failed fetch returns "", which parseVideos
    // turns into an empty list. Without a network, 2000 goes to handler rather than videoHandler.
    String result = "";
    // Check for network connectivity
    if (!isNetworkAvailable()) {
      // No Network
      handler.sendEmptyMessage(2000);
    } else {
      try {
        ArrayList params = new ArrayList();
        result = ServerApi.getInstance().fetch(feedUrl, params);
      } catch (Exception e) {
        videoHandler.sendEmptyMessage(3000);
      }
    }
    return result;
  }

  static ArrayList<HashMap<String, String>> parseVideos(String result, String imageHost) {
    Log.d(TAG, "result is :" + result);
    JSONArray jsonArray = null;
    ArrayList<HashMap<String, String>> program = new ArrayList<HashMap<String, String>>();
    try {
      // A result of length 0 or 1 is skipped and gives an empty list; a null result throws inside
      // the try and is caught the same way.
      if (result.length() > 1) {
        // Fetch the JsonArray
        JSONObject json = new JSONObject(result);
        // The feed is expected as data.items[].video. Null entries, and videos without an "id",
        // are skipped.
        jsonArray = json.getJSONObject("data").getJSONArray("items");
        for (int index = 0; index < jsonArray.length(); index++) {
          HashMap<String, String> item = new HashMap<String, String>();
          if (!jsonArray.isNull(index)) {
            JSONObject it = jsonArray.getJSONObject(index).getJSONObject("video");
            if (it.has("id")) {
              item.put("speaker", it.getString("uploader").toString());// uploader
              item.put("title", it.getString("title").toString());// title
              HashMap<String, Object> extra = new HashMap<String, Object>();
              String default_link = it.getString("id").toString();
              item.put("link", it.getString("id").toString());
              item.put("type", "youtube");
              // imageLink joins the id and the thumbnail URL with "^": id "abc" and host "H" give
              // "abc^H/vi/abc/default.jpg".
              item.put("imageLink", default_link + "^" + imageHost + "/vi/" + default_link
                  + "/default.jpg");
              program.add(item);
            }
          }
        }
      }
    } catch (Exception e) {
      // The list is filled as items parse, so an error partway through the array returns the items
      // read before it.
      Log.d(TAG, "praseGdata Exception:" + e.toString());
    }
    return program;
  }

  @Override
  protected void onPause() {
    Intent intent = new Intent();
    intent.setAction(LoadImageService.serviceAction);
    intent.putExtra("work", 1015);
    this.sendBroadcast(intent);
    super.onPause();
  }

  @Override
  protected void onResume() {
    // On every resume, the service's static state is reset and given the cache_youtube directory
    // before startService is called.
    LoadImageService.reset();
    LoadImageService.setCacheDir(getString(R.string.cache_youtube));
    startService(new Intent(this, LoadImageService.class));
    super.onResume();
  }
}
