/*
 * Base for the app's screens. Each subclass supplies its layout through getLayoutId. onCreate
 * picks the title-bar mode, measures the screen in dp to set isPad, inflates the layout and
 * installs the custom title bar. It also prepares a shared progress dialog, gets the connectivity
 * service and may swap the root background for a stored image. Subclasses then use
 * isNetworkAvailable, message 2000 on handler, uploadErrorLog and setTitle. Any exception during
 * setup is logged and sent to the server instead of being thrown.
 */
package tw.edu.pelnovio.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DeviceSerial;
import unnamed.HttpRequestTask;
import unnamed.ImageUtils;

public abstract class BasicActivity extends Activity {

  private static final String TAG = BasicActivity.class.getSimpleName();

  /**
   * Built in onCreate as indeterminate and not cancelable by Back or an outside touch, so
   * subclasses must dismiss it themselves after each request.
   */
  protected ProgressDialog progressDialog;

  private ConnectivityManager connectivityManager;

  protected Display display;

  private int widthDp;

  /**
   * Screen height in dp, computed once in onCreate.
   */
  protected int heightDp;

  /**
   * Set in onCreate when the screen is at least 550 dp wide. It selects the tablet title bar.
   */
  protected boolean isPad;
  
  /**
   * Reset to false in every onCreate, before a subclass's own setup runs.
   */
  protected boolean testMode = false;
  
  protected MyApplication app;
  
  private SharedPreferences preferences;

  /**
   * Called once, from onCreate, after the window feature is requested and before the title bar
   * layout is installed.
   */
  protected abstract int getLayoutId();
  
  /**
   * 背景工作,預設為 null
   * 
   * @return runnable object
   */
  protected static Runnable getRunnable() {
    return null;
  }

  private TextView titleView;

  /* 內部訊息傳遞使用 */
  protected Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 2000:
        /* 提供開啟設定功能的內部小訊息 */
          new AlertDialog.Builder(BasicActivity.this)
                  .setIcon(android.R.drawable.ic_menu_upload)
                  .setTitle("貼心小提示")
                  .setMessage("目前無法連上網路")
                  .setPositiveButton("設定網路",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      progressDialog.show();
                      Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                      startActivity(intent);
                      progressDialog.hide();
                    }
                  })
                  .setNegativeButton("取消",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                  }).show();
        break;
      }
    }
  };

  /* 對話盒顯示時在背景執行 getRunnable() 的工作 (目前未掛上) */
  private class BackgroundJobStarter implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
      Runnable runnable = getRunnable();
      new Thread(runnable).start();
    }
  }

  /* 將 error log 上傳伺服器 */
  public final void uploadErrorLog(final String tag, final String errorLog) {
    Log.d(TAG, "uploadErrorLog start: " + errorLog);
    final HashMap<String, String> param = new HashMap<String, String>();
    param.put("deviceID", DeviceSerial.getSerialNumber());
    final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    final long availMemory = memoryInfo.availMem;
    Formatter.formatFileSize(this, availMemory);
    // Integer division drops the remainder, e.g. 3,221,225,472 bytes gives 3072.
    param.put("memory", availMemory / (1024 * 1024) + "");
    param.put("action", "Exception");
    param.put("remark", tag + " happend error and log is " + errorLog);
    final ArrayList<String> upload = new ArrayList<String>();
    new HttpRequestTask("post", getResources()
        .getString(R.string.http_usage_log_url), param, upload)
        .execute(new Integer[] { 1000 });
    Log.d(TAG, "uploadErrorLog end " + "");
  }

  /* 裝置是否連上網路 */
  protected final boolean isNetworkAvailable() {
    // With no active network the call returns null, which counts as offline. Otherwise the result
    // is the network's availability.
    final NetworkInfo activeNetworkInfo = connectivityManager
            .getActiveNetworkInfo();
    return activeNetworkInfo == null ? false : activeNetworkInfo.isAvailable();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A failure anywhere in setup is reported through uploadErrorLog. Fields assigned after the
    // failing step, such as progressDialog or connectivityManager, then stay null.
    try {
      super.onCreate(savedInstanceState);
      app = ((MyApplication)getApplication());
      testMode = false;
      preferences = getSharedPreferences("Data", MODE_PRIVATE);
      // Android requires requestWindowFeature to be called before setContentView, so this comes
      // before the layout is inflated.
      if (useCustomTitle()) {
    	  requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
      } else {
    	  requestWindowFeature(Window.FEATURE_NO_TITLE);
      }
      // 取得螢幕解析度
      WindowManager wm = (WindowManager) this
          .getSystemService(Context.WINDOW_SERVICE);
      display = wm.getDefaultDisplay();
      // pxToDp converts the raw pixel size. For example, 600 dp wide sets isPad true and 360 dp
      // leaves it false.
      widthDp = ImageUtils.pxToDp(this, display.getWidth());
      heightDp = ImageUtils.pxToDp(this, display.getHeight());
      Log.d(TAG, "device width dpi is " + widthDp + " and height dpi is "
          + heightDp);
      if (widthDp >= 550) {
        isPad = true;
      } else {
        isPad = false;
      }
      Log.d(TAG, "isPad value is " + isPad);
      setContentView(getLayoutId());
      if (useCustomTitle()) {
    	  // The custom title layout can be set only after setContentView. It must provide the
    	  // R.id.back_button and R.id.title views used here and in setTitle.
    	  getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getTitleBarLayout());
    	  if (!showsBackButton()) {
    		  Button btn = (Button) findViewById(R.id.back_button);
        	btn.setVisibility(View.GONE);
          }
      }
      progressDialog = new ProgressDialog(BasicActivity.this);
      progressDialog.setTitle("讀取中...");
      progressDialog.setMessage("請稍候");
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(false);
      progressDialog.setIndeterminate(true);
      /* 取得網路服務 */
      connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Needs preferences and the inflated layout, so it runs last.
      updateBackground();
    } catch (Exception ex) {
      uploadErrorLog(TAG, ex.toString());
      Log.d(TAG, "onCreate error is " + ex.toString());
    }
  }
  
  protected void updateBackground() {
	  Log.d(TAG, "updateBg start");
	  String dataVersion = preferences.getString("dataVersion", "1.0.1");
      boolean updateComplete = preferences.getBoolean("updateComplete", false);
      // Nothing changes while dataVersion is still its default "1.0.1" or the update is not marked
      // complete.
      if (dataVersion.equals("1.0.1") || !updateComplete) {
    	  return;
      }
	  View listView = findViewById(R.id.root);
      // The stored "list_bg.png" replaces the background only on a root view that already has one.
      // If the bitmap cannot be loaded, the layout's own background stays.
      if (listView != null && listView.getBackground() != null) {
    	  Bitmap bitmap = ImageUtils.getBitmapFromStorage("list_bg.png");
    	  Log.d(TAG, "updateBg bitmap is " + bitmap);
    	  if (bitmap != null) {
    		  listView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    	  }
      }
  }
  
  public boolean showsBackButton() {
	  return false;
  }
  
  /**
   * Tablet layout when isPad is set, else the phone layout.
   */
  protected int getTitleBarLayout() {
	  return isPad ? R.layout.custom_title_bar_tablet : R.layout.custom_title_bar;
  }
  
  @SuppressWarnings("unused")
protected boolean useCustomTitle() {
	  return true;
  }

  /**
   * In custom-title mode, the TextView is looked up once and cached. So this should be called
   * after onCreate has installed the title bar.
   */
  @Override
  public void setTitle(CharSequence title) {
	  if (useCustomTitle()) {
		  if (titleView == null) {
			  titleView = (TextView) findViewById(R.id.title);
		  }
		  titleView.setText(title);
	  } else {
		  super.setTitle(title);
	  }
  }
}
