/*
 * Builds the home screen: it loads saved login data from the "Data" preferences into the shared
 * MyApplication, adjusts margins for two phone heights or scales the tablet top margin, and wires
 * each menu button to a static listener that opens a screen. Every menu listener except the bus
 * one reports the choice through uploadFuncName. Push registration runs in startGCM, which may
 * register messageReceiver and start ServerRegisterTask; onDestroy cancels that task and
 * unregisters the receiver only when the matching flag was set. Launch extras, from onCreate or
 * onNewIntent, go through checkGCMMsg to jump to the news screen or the personal screen.
 */
package tw.edu.pelnovio.act;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DeviceSerial;
import unnamed.HttpRequestTask;
import unnamed.ImageUtils;
import unnamed.MessageBroadcaster;
import unnamed.PushRegistrar;
import unnamed.ServerUtilities;

public class MainPageActivity extends BasicActivity {

	/**
	 * Set from PackageManager feature checks in onCreate; in this class they are only logged.
	 */
	private boolean hasFrontCamera;
	private boolean hasRearCamera;
	/**
	 * The private "Data" preferences, opened in onCreate or by updateBackground if that runs while
	 * this is still null.
	 */
	private SharedPreferences prefs;
	/**
	 * Extras of the intent that created the activity; null when that intent carried none.
	 */
	private Bundle extras;
	/**
	 * Application-wide state shared with other screens: login flag, user id and push registration
	 * id are read and written here.
	 */
	MyApplication app3;
	ProgressBar progressBar;
	/**
	 * Set only right after registerReceiver in startGCM, so onDestroy never calls
	 * unregisterReceiver for a receiver that was not registered, which would throw
	 * IllegalArgumentException.
	 */
	private boolean receiverRegistered = false;
	List<String> HMS = new ArrayList<String>();
	/**
	 * Handles progress and connection messages. ConnectionHandler lists the codes it acts on.
	 */
	private final Handler main = new ConnectionHandler(this);

	
	@Override
	protected final boolean useCustomTitle() {
		return false;
	}

	static final String tag = MainPageActivity.class.getSimpleName();

	@Override
	protected final int getLayoutId() {
		// isPad, from BasicActivity, picks the tablet layout; the same flag later picks which
		// margin rules onCreate applies.
		return isPad ? R.layout.mainpage_tab : R.layout.mainpage;
	}
	/**
	 * Logs the function name and fills postArgs with the device serial, free memory in whole MiB,
	 * the name as a one-element JSON array, and remark "1", then sends them to the usage log.
	 */
	public final void uploadFuncName(String funcName) {
		ActivityManager actManager;
		
		Log.d(tag, "uploadFuncName start: " + funcName);
		// The activity service is used here only to read the current available memory.
		actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		String serialNumber = DeviceSerial.getSerialNumber();
		HashMap<String, String> postArgs = new HashMap<String, String>();
		postArgs.put("deviceID", serialNumber);
		// memory
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		long availMemory = memInfo.availMem;

		String memory = Formatter.formatFileSize(this, availMemory);
		// Worked example: 536,870,912 bytes available gives 536870912 / 1048576 = 512, sent as
		// "512"; integer division drops any fraction of a MiB.
		memory = new StringBuilder().append(availMemory / (1024 * 1024))
				.toString();
		postArgs.put("memory", memory);

		String actionJson = "[\"" + funcName + "\"]";
		postArgs.put("action", actionJson);
		postArgs.put("remark", "1");
		// An empty list is passed as the fourth argument, and 1000 goes straight to execute as
		// given.
		new HttpRequestTask("post", getResources().getString(R.string.http_usage_log_url), postArgs,
				new ArrayList<String>()).execute(1000);

		Log.d(tag, "uploadFuncName end ");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// All setup sits in one try block: any exception, such as a view missing from the chosen
		// layout, skips every remaining step, is sent through uploadErrorLog, and leaves the
		// screen shown with whatever was wired so far.
		try {
			super.onCreate(savedInstanceState);

			// Missing keys fall back to false and the empty string, so a first launch starts with
			// no saved user and rememberPassword off.
			prefs = getSharedPreferences("Data", MODE_PRIVATE);
			app3 = (MyApplication) getApplication();
			app3.rememberPassword = prefs.getBoolean("isSavePassword", false);
			app3.userId = prefs.getString("userId", "");
			Log.d(tag, "globalVariable.UserID is " + app3.userId);
			setTitle(getResources().getString(R.string.txtHome));
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			Button gotoTopButton = (Button) findViewById(R.id.btnGoTop);
			LinearLayout page = (LinearLayout) findViewById(R.id.page_mainpage);
			RelativeLayout.LayoutParams pageLLP = (RelativeLayout.LayoutParams) page
					.getLayoutParams();
			RelativeLayout.LayoutParams gotoTopButtonParams = (RelativeLayout.LayoutParams) gotoTopButton
					.getLayoutParams();

			if (!isPad) {
				// Only phone screens exactly 480 or 533 dp tall get tuned margins; any other phone
				// height keeps the values from the layout file.
				if (heightDp == 480) {
					Log.d(tag, "heightDpi is 480 ");
					gotoTopButtonParams.topMargin = ImageUtils.dpToPx(this, 10.0F);
					gotoTopButtonParams.bottomMargin = ImageUtils.dpToPx(this,
							10.0F);
					pageLLP.topMargin = ImageUtils.dpToPx(this, 80.0F);
					pageLLP.bottomMargin = ImageUtils.dpToPx(this, 110.0F);
				} else if (heightDp == 533) {
					Log.d(tag, "heightDpi is 533 ");
					gotoTopButtonParams.topMargin = ImageUtils.dpToPx(this, 10.0F);
					gotoTopButtonParams.bottomMargin = ImageUtils.dpToPx(this,
							20.0F);
					pageLLP.topMargin = ImageUtils.dpToPx(this, 90.0F);
					pageLLP.bottomMargin = ImageUtils.dpToPx(this, 150.0F);
				}
			} else {
				// On tablets the top margin is 19% of the display height in pixels: a 1280 px
				// display gives 1280 * 190 / 1000 = 243, the integer math truncating 243.2.
				pageLLP.topMargin = display.getHeight() * 190 / 1000;
			}

			// The parameter objects were changed in place; setting them back requests a new layout
			// so the new margins take effect.
			gotoTopButton.setLayoutParams(gotoTopButtonParams);
			page.setLayoutParams(pageLLP);
			LinearLayout llFirstRow = (LinearLayout) findViewById(R.id.LLMobile);
			LinearLayout llSecondRow = (LinearLayout) findViewById(R.id.LLMobile2);
			llFirstRow.setVisibility(View.VISIBLE);
			llSecondRow.setVisibility(View.VISIBLE);
			Button myDYUButton = (Button) findViewById(R.id.btnMyDYU);
			// Each listener is a static nested class handed this activity explicitly, and reads
			// app3, progressBar and testMode through it.
			myDYUButton.setOnClickListener(new OpenMyDYUListener(this));

			Button touchSmartButton = (Button) findViewById(R.id.btnTouchSmart);
			touchSmartButton.setOnClickListener(new OpenBusListener(this));

			Button newsButton = (Button) findViewById(R.id.btnNewsButton);

			newsButton.setOnClickListener(new OpenExamNewsListener(this));

			Button newsBoard = (Button) findViewById(R.id.btnNewsBoard);
			newsBoard.setOnClickListener(new OpenNewsListener(this));

			Button closeUpButton = (Button) findViewById(R.id.btnCloseUp);
			closeUpButton.setOnClickListener(new OpenCloseUpListener(this));

			Button youtubeButton = (Button) findViewById(R.id.btnYoutube);
			youtubeButton.setOnClickListener(new OpenYoutubeListener(this));

			Button galleryButton = (Button) findViewById(R.id.btnGallery);
			galleryButton.setOnClickListener(new OpenGalleryListener(this));

			Button safetyButton = (Button) findViewById(R.id.btnSafetyControl);
			safetyButton.setOnClickListener(new OpenSafetyListener(this));

			Button settingButton = (Button) findViewById(R.id.btnSetting);
			settingButton.setOnClickListener(new OpenSettingListener(this));

			Button arButton = (Button) findViewById(R.id.btnAr);
			arButton.setOnClickListener(new OpenARListener(this));

			Button deanButton = (Button) findViewById(R.id.btnDeanList);
			// The dean list button opens the traffic page and the yuan ban button the archive
			// page; the listener chosen here, not the view id, decides the target.
			deanButton.setOnClickListener(new OpenTrafficListener(this));

			Button yuanBanButton = (Button) findViewById(R.id.btnYuanBanList);
			yuanBanButton.setOnClickListener(new OpenArchiveListener(this));

			// With a saved login and a non-empty stored id, the id is copied to app3 and startGCM
			// is skipped, so no receiver is registered; in every other case startGCM runs.
			if (prefs.getBoolean("hasLogin", false)) {
				String regId = PushRegistrar.getRegistrationId(this);
				Log.d(tag, "startGCM hasLogin is "
						+ prefs.getBoolean("hasLogin", false) + " and regId is "
						+ regId);
				if (!regId.equals("")) {
					app3.regId = regId;
				} else {
					startGCM();
				}
			} else {
				startGCM();
			}
			
			Log.d(tag, "chechkCamera is start ");
			PackageManager pm = getPackageManager();
			hasFrontCamera = pm
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
			hasRearCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
			Log.d(tag, "frontCam is " + hasFrontCamera + " and rearCam is "
					+ hasRearCamera);
			
			extras = getIntent().getExtras();
			/*
			 * To retrieve individual data items from the intent, get a Bundle
			 * with the data: Bundle extras = getIntent().getExtras(); and then
			 * retrieve the items by calling methods such as getBoolean(), etc.,
			 * and using the retrieved values When your application gets an
			 * intent, you can also identify the intent action and all of its
			 * data by calling getIntent()
			 */
			if (extras != null) {

				// Any of these three may be null; checkGCMMsg compares "4" and checks msgID for
				// null, so nulls just lead to no screen change.
				String functionIndex = extras.getString("functionIndex");
				String tabIndex = extras.getString("tabIndex");
				String msgID = extras.getString("msgID");

				checkGCMMsg(functionIndex, tabIndex, msgID);

			}
		} catch (Exception e) {

			uploadErrorLog(tag, e.toString());
			Log.d(tag, "onCreate error is " + e.toString());
		}

	}

	 /**
	  * Holds the running ServerRegisterTask so onDestroy can cancel it; the task clears it to null
	  * in onPostExecute.
	  */
	 AsyncTask<Void, Void, Void> registerTask;

	/**
	 * Registers messageReceiver first, then takes one of three paths by the stored id: an empty id
	 * starts a new push registration; a non-empty id already known to the server is stored in app3
	 * and device details are sent on a background thread; a non-empty id the server lacks starts
	 * ServerRegisterTask.
	 */
	private void startGCM() {

		// Verify the device and setup before registering.
		PushRegistrar.checkDevice(this);
		PushRegistrar.checkSetup(this);

		// While the activity lives, broadcasts with the display-message action reach
		// messageReceiver, which only logs their text.
		registerReceiver(messageReceiver, new IntentFilter(
				MessageBroadcaster.displayMessageAction));

		receiverRegistered = true;

		String regId = PushRegistrar.getRegistrationId(this);

		Log.d(tag, "startGCM regId is " + regId);
		if (regId.equals("")) {

			String[] senderIds = {"YOUR_GCM_SENDER_ID"};
			PushRegistrar.prepare(this);
			PushRegistrar.register(this, senderIds);
		} else {
			
			Log.d(tag, "GCMRegistrar.isRegisteredOnServer(this) is " + PushRegistrar.isRegisteredOnServer(this));
			if (PushRegistrar.isRegisteredOnServer(this)) {
				
				app3.regId = regId;
				// updateMachine calls ServerUtilities.httpGet, so it is kept off the main thread
				// on a plain new thread.
				new Thread(new Runnable() {
					public void run() {
						updateMachine(regId);
					}
				}).start();

				Log.d(tag, getString(R.string.already_registered) + "\n");
			} else {

				// The activity is passed twice: once as the activity, for app3 and registerTask,
				// and once as the Context for the registration calls.
				registerTask = new ServerRegisterTask(this, this, regId);
				registerTask.execute(null, null, null);
			}
		}

	}

	/**
	 * Function index "4" wins over msgID: with "4" and any msgID only NewsActivity opens, with
	 * tabIndex forwarded. Otherwise a non-empty msgID opens MyDYUActivity when logged in or in
	 * testMode, else AuthorizationActivity, each with the same title and msgID extras. With
	 * neither, nothing starts.
	 */
	private void checkGCMMsg(String functionIndex, String tabIndex, String msgID) {
		Log.d(tag, "checkGCMMsg functionIndex is "+functionIndex + " tabIndex is "+ tabIndex + " msgID is "+ msgID);
		
		if ("4".equals(functionIndex)) {
			Intent swIntent = new Intent(MainPageActivity.this,
					NewsActivity.class);
			swIntent.putExtra("tabIndex", tabIndex);
			Log.d(tag, "swIntent is  NewsActivity and tabIndex is "+ tabIndex);
			startActivity(swIntent);

		} else if (msgID != null && !"".equals(msgID)) {
			Intent swIntent;
			// 檢查是否登入,若無則驅導向登入頁面
			if (app3.loggedIn || testMode) {
				swIntent = new Intent(MainPageActivity.this,
						MyDYUActivity.class);
			} else {
				swIntent = new Intent(MainPageActivity.this,
						tw.edu.pelnovio.act.AuthorizationActivity.class);
			}
			swIntent.putExtra("title", getResources().getString(R.string.txtMainMyDYU));
			swIntent.putExtra("msgID",msgID);
			Log.d(tag, "swIntent is  MyDYUActivity and msgID is "+ msgID);
			startActivity(swIntent);

		}

	}

	/**
	 * Built with the activity but keeps no reference to it; registered only in startGCM and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver messageReceiver = new MessageLogReceiver(this);

	@SuppressWarnings("unused")
	private void updateMachine(String regid) {
		try {
			Log.d(tag, "updateMachine start");
			String serialNumber = DeviceSerial.getSerialNumber();
			List<String> keyAndValue = new ArrayList<String>();
			keyAndValue.add(regid);
			keyAndValue.add("android");
			keyAndValue.add(Build.VERSION.RELEASE + "");
			keyAndValue.add(serialNumber + "");
			keyAndValue.add(Build.MODEL + "");
			String updateMachine = ServerUtilities.httpGet(getResources()
					.getString(R.string.dyu_update_machine), keyAndValue, "");

			Log.d(tag, "updateMachine end");
		} catch (Exception e) {
			Log.d(tag, "updateMachine error is " + e.toString());
		}
	}

	@Override
	protected void onPause() {
		Log.d(tag, "onPause");
		super.onPause();
	}

	protected void onDestroy() {
		Log.d(tag, "onDestroy Start");

		
		if (registerTask != null) {
			// cancel(true) may interrupt doInBackground; a cancelled AsyncTask gets onCancelled
			// instead of onPostExecute, so registerTask is not cleared, but the activity is being
			// destroyed anyway.
			registerTask.cancel(true);
		}

		// Unregister receiver
		if (receiverRegistered) {
			unregisterReceiver(messageReceiver);
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(tag, "onResume");
		// Several listeners show the progress bar just before starting another screen; hiding it
		// here clears it when the user comes back.
		progressBar.setVisibility(View.GONE);
		super.onResume();

	}

	protected void onNewIntent(Intent intent) {
		Log.d(tag, "onNewIntent start");
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent; without extras the method stops
		// before checkGCMMsg.
		setIntent(intent);
		if (intent.getExtras() == null) {
			return;
		}
		String functionIndex = intent.getExtras().getString("functionIndex");
		String msgID = intent.getExtras().getString("msgID");
		Log.d(tag, "onNewIntent functionIndex is "+functionIndex + " msgID is "+ msgID);
		checkGCMMsg(functionIndex, intent.getExtras().getString("tabIndex"), msgID);
	}

	@Override
	protected void updateBackground() {
		Log.d(tag, "updateBg start");
		if (prefs == null) {
			// Opened here when prefs is still unset, so this method does not depend on onCreate
			// having run first.
			prefs = getSharedPreferences("Data", MODE_PRIVATE);
		}
		String dataVersion = prefs.getString("dataVersion", "1.0.1");
		boolean updateComplete = prefs.getBoolean("updateComplete", false);
		if (!dataVersion.equals("1.0.1") && updateComplete) {
			View view = findViewById(R.id.mainpage_root);
			if (view != null && view.getBackground() != null) {
				Bitmap bitmap = ImageUtils
						.getBitmapFromStorage("main_page_bg.png");
				Log.d(tag, "updateBg bitmap is " + bitmap);
				if (bitmap != null) {
					view.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}

		}

	}

    /**
     * Static, with an explicit activity field instead of an implicit outer reference.
     */
    static class ConnectionHandler extends Handler
      {
    	 private MainPageActivity activity;
        ConnectionHandler(MainPageActivity activity)
        {
        	this.activity = activity;

        }

        public void handleMessage(Message msg)
        {
          // Every message first dismisses the activity's progressDialog, whatever its code.
          activity.progressDialog.dismiss();
          // 3000 shows a reconnect-or-cancel dialog with a listener on each button, 20 only logs,
          // and 1013 dismisses again; any other code gets only the first dismiss.
          switch (msg.what)
          {
          case 3000:
            new AlertDialog.Builder(activity).setTitle("目前連線錯誤").setMessage("選擇重新連線或取消連線").setPositiveButton("重新連線", new RetryListener(this)).setNegativeButton("取消", new CancelListener(this)).show();
            break;
          case 20:
    			Log.d(MainPageActivity.tag, "CLOSE_TIMER");
    			break;
          case 1013:
    			activity.progressDialog.dismiss();
    			break;

          }
          super.handleMessage(msg);
        }

        static class RetryListener implements DialogInterface.OnClickListener
          {
            RetryListener(ConnectionHandler handler)
            {
            }

            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
          }

        static class CancelListener implements DialogInterface.OnClickListener
          {
            CancelListener(ConnectionHandler handler)
            {
            }

            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
          }
      }

	// BroadcastReceiver
	// that logs the
	// received messages
	static class MessageLogReceiver extends BroadcastReceiver

  {
	MessageLogReceiver(MainPageActivity activity)
    {
    }

	@Override
    public void onReceive(Context context, Intent intent)
    {
		// getString returns null for a missing "message" key, and StringBuilder appends that as
		// the text "null".
		String newMessage = intent.getExtras().getString("message");


		Log.d(MainPageActivity.tag, new StringBuilder().append(newMessage).append("\n").toString());
    }
  }

    /**
     * Follows the same rule as the msgID branch of checkGCMMsg: logged in or testMode goes to
     * MyDYUActivity, otherwise AuthorizationActivity, and the recorded name is the same title
     * string.
     */
    static class OpenMyDYUListener implements View.OnClickListener
      {

    	  private MainPageActivity activity;

        OpenMyDYUListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

        public void onClick(View v)
        {
          Intent swIntent;
          if ((activity.app3.loggedIn) || (activity.testMode))
            swIntent = new Intent(activity, MyDYUActivity.class);
          else {
            swIntent = new Intent(activity, AuthorizationActivity.class);
          }
          swIntent.putExtra("title", activity.getResources().getString(R.string.txtMainMyDYU));

          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtMainMyDYU));
          activity.startActivity(swIntent);
        }
      }

    /**
     * The only menu listener that does not call uploadFuncName.
     */
    static class OpenBusListener implements View.OnClickListener
      {

    	 private MainPageActivity activity;
    	    OpenBusListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

        public void onClick(View v)
        {
          Intent swIntent = new Intent().setClass(activity, BusActivity.class);
          swIntent.putExtra("title", activity.getResources().getString(R.string.txtBus));
          activity.startActivity(swIntent);
        }
      }

    static class OpenExamNewsListener implements View.OnClickListener
      {
    	 private MainPageActivity activity;


    	OpenExamNewsListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

    	public void onClick(View v)
        {
          // The bar shown here stays visible until onResume hides it on return.
          activity.progressBar.setVisibility(View.VISIBLE);
          Intent swIntent = new Intent(activity, WebActivity.class);
          // WebActivity gets the page address, a title, and "fillWidth" as the string "true"
          // rather than a boolean.
          swIntent.putExtra("url", "http://m.school.example/02_news_examnews.php?style_show=CHT");
          swIntent.putExtra("title", activity.getResources().getString(R.string.txtExamNews));
          swIntent.putExtra("fillWidth", "true");

          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtExamNews));
          activity.startActivity(swIntent);
        }
      }

    /**
     * Starts NewsActivity with no tabIndex extra, unlike the push path in checkGCMMsg, which
     * forwards one.
     */
    static class OpenNewsListener implements View.OnClickListener
      {
    	  private MainPageActivity activity;
        OpenNewsListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

        public void onClick(View v)
        {
          Intent swIntent = new Intent().setClass(activity, NewsActivity.class);
          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtMainMainBulletin));
          activity.startActivity(swIntent);
        }
      }

    static class OpenCloseUpListener implements View.OnClickListener
      {
    	 private MainPageActivity activity;
        OpenCloseUpListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

        public void onClick(View v)
        {
          // Same sequence as the exam news button, with the close-up page and title.
          activity.progressBar.setVisibility(View.VISIBLE);
          Intent swIntent = new Intent(activity, WebActivity.class);
          swIntent.putExtra("url", "http://m.school.example/04_about_school_college.php?style_show=CHT");
          swIntent.putExtra("title", activity.getResources().getString(R.string.txtCloseUp));
          swIntent.putExtra("fillWidth", "true");
            activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtCloseUp));
            activity.startActivity(swIntent);
        }
      }

    static class OpenArchiveListener implements View.OnClickListener
      {
    	  private MainPageActivity activity;
        OpenArchiveListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

        public void onClick(View v)
        {
          // Uses txtGallery for both title and recorded name, while the gallery button records
          // txtGallery2.
          activity.progressBar.setVisibility(View.VISIBLE);
          Intent swIntent = new Intent(activity, WebActivity.class);
          swIntent.putExtra("url", "http://archives.school.example/m_school.html");
          swIntent.putExtra("title", activity.getResources().getString(R.string.txtGallery));
          swIntent.putExtra("fillWidth", "true");

          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtGallery));
          activity.startActivity(swIntent);
        }
      }

    static class OpenYoutubeListener implements View.OnClickListener
      {
       private MainPageActivity activity;

        OpenYoutubeListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

        /**
         * Opens the YouTube list screen. The recorded function name is read from youtube.
         */
        public void onClick(View v)
        {
          Intent swIntent = new Intent().setClass(activity, YoutubeL2Activity.class);
          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.youtube));
          activity.startActivity(swIntent);
        }
      }

    //Get activiy用來取得有關應用程式環境的資訊，以便使用像是「取得資源」的方法
    //並且也能做一些應用程式層級的操作，像是透過Intent物件來啟動一個新的活動
    	static class OpenARListener implements View.OnClickListener
      {
    	  private MainPageActivity activity;

      OpenARListener(MainPageActivity activity)
        {
    	  this.activity = activity;
        }

        public void onClick(View v)
        {
          // Shows the progress bar before opening ARListActivity, which onResume hides on return.
          activity.progressBar.setVisibility(View.VISIBLE);
          Intent gotoNextAct = new Intent().setClass(activity, ARListActivity.class);
          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtAR));
          activity.startActivity(gotoNextAct);
        }
      }

    static class OpenTrafficListener implements View.OnClickListener
      {
    	  private MainPageActivity activity;
        OpenTrafficListener(MainPageActivity activity)
        {
    	  this.activity = activity;
        }

        public void onClick(View v)
        {
          // Opens the traffic page in WebActivity, with the same extras as the other web pages.
          activity.progressBar.setVisibility(View.VISIBLE);
          Intent swIntent = new Intent(activity, WebActivity.class);
          swIntent.putExtra("url", "http://archives.school.example/m_traffic.html");
          swIntent.putExtra("title", activity.getResources().getString(R.string.txtTraffic));
          swIntent.putExtra("fillWidth", "true");
          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtTraffic));
          activity.startActivity(swIntent);
        }
      }

    static class OpenGalleryListener implements View.OnClickListener
      {
    	  private MainPageActivity activity;
        OpenGalleryListener(MainPageActivity activity)
        {
    	  this.activity = activity;
        }

        public void onClick(View v)
        {
          // Opens GalleryListActivity and records txtGallery2, a different string from the archive
          // button's txtGallery.
          Intent swIntent = new Intent().setClass(activity, GalleryListActivity.class);
          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtGallery2));
          activity.startActivity(swIntent);
        }
      }

    static class OpenSafetyListener implements View.OnClickListener
      {
    	  private MainPageActivity activity;
        OpenSafetyListener(MainPageActivity activity)
        {
    	  this.activity = activity;
        }

        public void onClick(View v)
        {
          // Records txtSafety before starting SafetyActivity.
          Intent swIntent = new Intent().setClass(activity, SafetyActivity.class);
          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtSafety));

          activity.startActivity(swIntent);
        }
      }

    static class OpenSettingListener implements View.OnClickListener
      {
    	  private MainPageActivity activity;
        OpenSettingListener(MainPageActivity activity)
        {
        	this.activity = activity;
        }

        public void onClick(View v)
        {
          // Records txtSetting before starting SettingActivity.
          Intent swIntent = new Intent().setClass(activity, SettingActivity.class);
          activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtSetting));
          activity.startActivity(swIntent);
        }
      }

    /**
     * Runs server registration off the main thread; when the server call fails, it also
     * unregisters the device from push.
     */
    static class ServerRegisterTask extends AsyncTask<Void, Void, Void>
      {
    	  private MainPageActivity activity;
    	  private final Context context;
          final String gcmId;
          ServerRegisterTask(MainPageActivity activity, Context context, String regId)
        {
          this.activity = activity;
          this.context = context;
          this.gcmId = regId;
        }

        protected Void doInBackground(Void[] arg0)
        {
          // app3.userId is read when the task runs and may be "" when no user id was saved; it is
          // sent as is.
          boolean registered = ServerUtilities.register(this.context, this.gcmId, this.activity.app3.userId);


          if (!registered)
          {
            Context c = this.context;
           // Unregister from GCM.
        	PushRegistrar.prepare(c);
            PushRegistrar.unregister(c);
          }
          return null;
        }

        protected void onPostExecute(Void result)
        {
          // Clearing the field tells onDestroy there is no task left to cancel.
          this.activity.registerTask = null;
        }
      }
}
