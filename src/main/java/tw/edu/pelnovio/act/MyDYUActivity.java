/*
 * Shows a grid of buttons, each opening a portal web page in WebActivity for the signed-in user,
 * and logs every choice to a usage endpoint. onCreate wires eight buttons to small static listener
 * classes. Each listener builds a page URL from the application's userId and sessionKey, adds
 * title and display extras, calls uploadFuncName with the page title, then starts WebActivity. The
 * launching intent's extras are shared with the messages listener, which adds msgID to its URL,
 * and onCreate clicks that button itself when msgID is present.
 */
package tw.edu.pelnovio.act;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DeviceSerial;
import unnamed.HttpRequestTask;

public class MyDYUActivity extends BasicActivity {
	private static final String TAG = MyDYUActivity.class.getSimpleName();
	/**
	 * Extras of the launching intent, set in onCreate and read again by OpenMessagesListener on
	 * every click.
	 */
	Bundle extras;
	/**
	 * Application object cast to MyApplication; listeners read userId and sessionKey from it when
	 * building each URL.
	 */
	MyApplication app4;
	@Override
	protected final int getLayoutId() {
		// isPad comes from BasicActivity; true selects main_96cell, false selects main_48cell.
		return isPad? R.layout.main_96cell: R.layout.main_48cell;
	}
	
	@Override
	public final boolean showsBackButton() {
		return true;
	}
	/**
	 * Sends one usage record per call: the device serial, free memory in whole megabytes, the name
	 * wrapped as a one-item JSON array string, and remark "1", posted to the URL in
	 * R.string.http_usage_log_url. Each listener calls it just before starting WebActivity, so one
	 * record goes out per click.
	 */
	public final void uploadFuncName(String funcName){
		Log.d(TAG, "uploadFuncName start: "+funcName);
		HashMap<String, String> paramList = new HashMap<String, String>();
		paramList.put("deviceID", DeviceSerial.getSerialNumber());
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		long ram = memInfo.availMem;
		String tempStr = Formatter.formatFileSize(this, ram);
		// Integer division drops the fraction: an availMem of 3,500,000,000 bytes gives
		// 3,500,000,000 / 1,048,576 = 3337.
		paramList.put("memory", ram/(1024*1024)+"");
		// The brackets and quotes are added by hand, so a funcName of Schedule is sent as
		// ["Schedule"].
		paramList.put("action","[\""+funcName+"\"]");
		paramList.put("remark","1");
		HttpRequestTask asyncTask = new HttpRequestTask("post", getResources().getString(R.string.http_usage_log_url), paramList, 
				new ArrayList<>());
		asyncTask.execute(1000);
		Log.d(TAG, "uploadFuncName end ");
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.str_myDyu));
		// Later lines call getString on extras with no null check, so this activity expects to be
		// started with an extras bundle.
		extras = getIntent().getExtras();
		app4 = ((MyApplication) getApplication());
		Button btn_schedule = (Button) findViewById(R.id.button_my_schedule);
		Button btn_absence = (Button) findViewById(R.id.button_my_absence);
		Button btn_pay = (Button) findViewById(R.id.button_my_pay);
		Button btn_tutor = (Button) findViewById(R.id.button_my_tutor);
		Button btn_msg = (Button) findViewById(R.id.button_my_msg);
		Button btn_calendar_self = (Button) findViewById(R.id.button_cal_self);
		Button btn_calendar_sys = (Button) findViewById(R.id.button_cal_sys);
		Button btn_tutorStudent = (Button) findViewById(R.id.button_tutorStudent);
		// Each button gets its own listener instance holding this activity; the listeners reach
		// app4 and extras through it.
		btn_schedule.setOnClickListener(new OpenScheduleListener(this));
		btn_absence.setOnClickListener(new OpenLeaveListener(this));
		btn_pay.setOnClickListener(new OpenPaymentListener(this));
		btn_tutor.setOnClickListener(new OpenTutorListener(this));
		btn_msg.setOnClickListener(new OpenMessagesListener(this));
		btn_calendar_self.setOnClickListener(new OpenPersonalCalendarListener(this));
		// Pairing follows the listener, not the button id: button_cal_sys opens my_library.php and
		// button_tutorStudent opens dyu_calendar.php.
		btn_calendar_sys.setOnClickListener(new OpenLibraryListener(this));
		btn_tutorStudent.setOnClickListener(new OpenSchoolCalendarListener(this));
		// The back button finishes this activity and returns to whatever started it.
		findViewById(R.id.back_button).setOnClickListener(v -> finish());
		// A non-null, non-empty msgID triggers a programmatic click that runs OpenMessagesListener
		// at once. That click logs usage and opens the message page for that id, leaving this
		// screen beneath it. Both null and "" skip the click.
		if(extras.getString("msgID") != null && !"".equals(extras.getString("msgID")))
			btn_msg.performClick();
		
	}
	 @Override
	  protected void onResume() {
	    super.onResume();
	    
	  }

    /**
     * Every listener class follows the same steps; only the page path and the title string
     * resource differ.
     */
    static class OpenScheduleListener implements View.OnClickListener {
        OpenScheduleListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            // userId and sessionKey are read at click time, not when the listener is built, so the
            // values current in MyApplication at the moment of the click are used.
            intent.putExtra("url", "https://campus-portal.example/app/my_schedule.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            intent.putExtra("title", activity.getResources().getString(R.string.str_my_schedule));
            // fillWidth and backbtn are stored as String extras holding "true", not as booleans.
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            // The usage record is sent before the page opens and uses the same string resource as
            // the page title.
            activity.uploadFuncName(activity.getResources().getString(R.string.str_my_schedule));
            activity.startActivity(intent);
        }

    }

    static class OpenLeaveListener implements View.OnClickListener {
        OpenLeaveListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "https://campus-portal.example/app/my_leave.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            intent.putExtra("title", activity.getResources().getString(R.string.str_my_leave));
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            activity.uploadFuncName(activity.getResources().getString(R.string.str_my_leave));
            activity.startActivity(intent);
        }

    }

    static class OpenPaymentListener implements View.OnClickListener {
        OpenPaymentListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "https://campus-portal.example/app/my_pay.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            intent.putExtra("title", activity.getResources().getString(R.string.str_my_expense));
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            activity.uploadFuncName(activity.getResources().getString(R.string.str_my_expense));
            activity.startActivity(intent);
        }

    }

    static class OpenTutorListener implements View.OnClickListener {
        OpenTutorListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "https://campus-portal.example/app/my_tutor.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            intent.putExtra("title", activity.getResources().getString(R.string.str_my_tutor));
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            activity.uploadFuncName(activity.getResources().getString(R.string.str_my_tutor));
            activity.startActivity(intent);
        }

    }

    /**
     * Differs from the other listeners only in adding the optional message id taken from the
     * activity's extras.
     */
    static class OpenMessagesListener implements View.OnClickListener {
        OpenMessagesListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "https://campus-portal.example/app/my_message.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            // When msgID is non-empty the url extra is written a second time with &m= and the id
            // appended, and the second putExtra replaces the first. For example, msgID "42" gives
            // ...&p=<sessionKey>&m=42.
            if (activity.extras.getString("msgID") != null && !"".equals(activity.extras.getString("msgID")))
                intent.putExtra("url", "https://campus-portal.example/app/my_message.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey + "&m=" + activity.extras.getString("msgID"));
            intent.putExtra("title", activity.getResources().getString(R.string.str_new_msg));
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            activity.uploadFuncName(activity.getResources().getString(R.string.str_new_msg));
            activity.startActivity(intent);
        }

    }

    /**
     * Opens my_calendar.php titled and logged with str_cal_self.
     */
    static class OpenPersonalCalendarListener implements View.OnClickListener {
        OpenPersonalCalendarListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "https://campus-portal.example/app/my_calendar.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            intent.putExtra("title", activity.getResources().getString(R.string.str_cal_self));
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            activity.uploadFuncName(activity.getResources().getString(R.string.str_cal_self));
            activity.startActivity(intent);
        }

    }

    /**
     * Opens my_library.php titled and logged with str_cal_lib.
     */
    static class OpenLibraryListener implements View.OnClickListener {
        OpenLibraryListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "https://campus-portal.example/app/my_library.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            intent.putExtra("title", activity.getResources().getString(R.string.str_cal_lib));
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            activity.uploadFuncName(activity.getResources().getString(R.string.str_cal_lib));
            activity.startActivity(intent);
        }

    }

    /**
     * Opens dyu_calendar.php titled and logged with str_cal_dyu.
     */
    static class OpenSchoolCalendarListener implements View.OnClickListener {
        OpenSchoolCalendarListener(MyDYUActivity activity) {
            this.activity = activity;
        }

        private MyDYUActivity activity;

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", "https://campus-portal.example/app/dyu_calendar.php?a=" + activity.app4.userId + "&p=" + activity.app4.sessionKey);
            intent.putExtra("title", activity.getResources().getString(R.string.str_cal_dyu));
            intent.putExtra("fillWidth", "true");
            intent.putExtra("backbtn", "true");
            activity.uploadFuncName(activity.getResources().getString(R.string.str_cal_dyu));
            activity.startActivity(intent);
        }

    }
}
