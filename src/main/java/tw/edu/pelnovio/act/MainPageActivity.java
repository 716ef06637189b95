package tw.edu.pelnovio.act;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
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

/**
 * Home screen. It lays out the function buttons, starts push registration when needed, and sends
 * launch extras on to the matching screen.
 */
public class MainPageActivity extends BasicActivity {

	private boolean hasFrontCamera;
	private boolean hasRearCamera;
	private SharedPreferences prefs;
	private Bundle extras;
	MyApplication app3;
	ProgressBar progressBar;
	/**
	 * Only startGCM sets this. onDestroy unregisters messageReceiver only when it is true.
	 */
	private boolean receiverRegistered = false;
	List<String> HMS = new ArrayList<String>();
	/**
	 * Handles progress and connection messages. MainPageActivity$1 lists the codes it acts on.
	 */
	private final Handler main = new MainPageActivity$1(this);

	
	@Override
	protected final boolean useCustomTitle() {
		return false;
	}

	static final String tag = MainPageActivity.class.getSimpleName();

	@Override
	protected final int getLayoutId() {
		// Tablets get their own layout. onCreate also takes a separate margin branch for them.
		return isPad ? R.layout.mainpage_tab : R.layout.mainpage;
	}
	/**
	 * Logs the function name and fills postArgs with the device serial, free memory in whole MiB,
	 * the name as a one-element JSON array, and remark "1", then sends them to the usage log.
	 */
	public final void uploadFuncName(String funcName) {
		ActivityManager actManager;
		
		Log.d(tag, "uploadFuncName start: " + funcName);
		actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		String serialNumber = DeviceSerial.getSerialNumber();
		HashMap<String, String> postArgs = new HashMap<String, String>();
		postArgs.put("deviceID", serialNumber);
		// memory
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		long availMemory = memInfo.availMem;

		String memory = Formatter.formatFileSize(this, availMemory);
		// Integer division truncates, so 536870912 bytes gives "512" and 1.9 MiB gives "1". The
		// result replaces the formatted string above.
		memory = new StringBuilder().append(availMemory / (1024 * 1024))
				.toString();
		postArgs.put("memory", memory);

		// The name is inserted as is: "AR" becomes ["AR"].
		String actionJson = "[\"" + funcName + "\"]";
		postArgs.put("action", actionJson);
		postArgs.put("remark", "1");
		new HttpRequestTask("post", getResources().getString(R.string.http_usage_log_url), postArgs,
				new ArrayList<String>()).execute(1000);

		Log.d(tag, "uploadFuncName end ");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Any setup exception is reported through uploadErrorLog and logged instead of crashing.
		// Views after the failing step stay unbound.
		try {
			super.onCreate(savedInstanceState);

			prefs = getSharedPreferences("Data", MODE_PRIVATE);
			app3 = (MyApplication) getApplication();
			// Restores the saved flags into the shared application object before any button can
			// read them.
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

			// Phone margins are tuned only for screens 480 or 533 dp tall. Other heights keep the
			// margins from the layout file.
			if (!isPad) {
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
				// Offsets the page by 19% of the display height. For example, 1280 px gives 1280 *
				// 190 / 1000 = 243 px.
				pageLLP.topMargin = display.getHeight() * 190 / 1000;
			}

			// Set the params again so the changed margins take effect.
			gotoTopButton.setLayoutParams(gotoTopButtonParams);
			page.setLayoutParams(pageLLP);
			LinearLayout llFirstRow = (LinearLayout) findViewById(R.id.LLMobile);
			LinearLayout llSecondRow = (LinearLayout) findViewById(R.id.LLMobile2);
			llFirstRow.setVisibility(View.VISIBLE);
			llSecondRow.setVisibility(View.VISIBLE);
			Button myDYUButton = (Button) findViewById(R.id.btnMyDYU);
			myDYUButton.setOnClickListener(new MainPageActivity$3(this));

			Button touchSmartButton = (Button) findViewById(R.id.btnTouchSmart);
			touchSmartButton.setOnClickListener(new MainPageActivity$4(this));

			Button newsButton = (Button) findViewById(R.id.btnNewsButton);

			newsButton.setOnClickListener(new MainPageActivity$5(this));

			Button newsBoard = (Button) findViewById(R.id.btnNewsBoard);
			newsBoard.setOnClickListener(new MainPageActivity$6(this));

			Button closeUpButton = (Button) findViewById(R.id.btnCloseUp);
			closeUpButton.setOnClickListener(new MainPageActivity$7(this));

			Button youtubeButton = (Button) findViewById(R.id.btnYoutube);
			youtubeButton.setOnClickListener(new MainPageActivity$9(this));

			Button galleryButton = (Button) findViewById(R.id.btnGallery);
			galleryButton.setOnClickListener(new MainPageActivity$12(this));

			Button safetyButton = (Button) findViewById(R.id.btnSafetyControl);
			safetyButton.setOnClickListener(new MainPageActivity$13(this));

			Button settingButton = (Button) findViewById(R.id.btnSetting);
			settingButton.setOnClickListener(new MainPageActivity$14(this));

			Button arButton = (Button) findViewById(R.id.btnAr);
			arButton.setOnClickListener(new MainPageActivity$10(this));

			Button deanButton = (Button) findViewById(R.id.btnDeanList);
			deanButton.setOnClickListener(new MainPageActivity$11(this));

			Button yuanBanButton = (Button) findViewById(R.id.btnYuanBanList);
			yuanBanButton.setOnClickListener(new MainPageActivity$8(this));

			// A stored ID is reused directly only for a logged-in user, without checking the
			// server. Every other case goes through startGCM.
			if (prefs.getBoolean("hasLogin", false)) {
				String regId = PushRegistrar.getRegistrationId(this);
				Log.d(tag, "startGCM hasLogin is "
						+ prefs.getBoolean("hasLogin", false) + " and regId is "
						+ regId);
				// An empty ID is treated as not registered.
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
			
			// Launch extras may name a screen to open directly. checkGCMMsg decides which.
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

	 AsyncTask<Void, Void, Void> registerTask;

	/**
	 * Registers the message receiver. It then requests a new ID, refreshes the device record for
	 * an ID the server already has, or registers the ID with the server in the background.
	 */
	private void startGCM() {

		// Verify the device and setup before registering.
		PushRegistrar.checkDevice(this);
		PushRegistrar.checkSetup(this);

		// Paired with the unregister in onDestroy through receiverRegistered.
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
			// The task is kept in registerTask so onDestroy can cancel it.
			if (PushRegistrar.isRegisteredOnServer(this)) {
				
				app3.regId = regId;
				new Thread(new Runnable() {
					public void run() {
						updateMachine(regId);
					}
				}).start();

				Log.d(tag, getString(R.string.already_registered) + "\n");
			} else {

				registerTask = new MainPageActivity$15(this, this, regId);
				registerTask.execute(null, null, null);
			}
		}

	}

	/**
	 * functionIndex "4" opens news at tabIndex and takes precedence over msgID. A non-empty msgID
	 * opens MyDYU, or the login screen when the user is not logged in and not in test mode.
	 * Anything else does nothing.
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

	private final BroadcastReceiver messageReceiver = new MainPageActivity$2(this);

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

		
		// Cancel a pending server registration so it does not run on after the activity.
		if (registerTask != null) {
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
		// Buttons show this spinner before starting another screen. Hiding it here clears it on
		// return.
		progressBar.setVisibility(View.GONE);
		super.onResume();

	}

	protected void onNewIntent(Intent intent) {
		Log.d(tag, "onNewIntent start");
		super.onNewIntent(intent);
		// Store the new intent so later getIntent calls see the latest extras.
		setIntent(intent);
		// No extras means there is nothing to route.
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
			prefs = getSharedPreferences("Data", MODE_PRIVATE);
		}
		// "1.0.1" is the default. The stored background is loaded only after a completed update to
		// a different data version.
		String dataVersion = prefs.getString("dataVersion", "1.0.1");
		boolean updateComplete = prefs.getBoolean("updateComplete", false);
		if (!dataVersion.equals("1.0.1") && updateComplete) {
			View view = findViewById(R.id.mainpage_root);
			// Only an existing background is replaced. A missing bitmap keeps the current one.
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
}
