package tw.edu.pelnovio.act;

import android.app.ActivityManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DeviceSerial;
import unnamed.HttpRequestTask;

/**
 * Menu screen of eight buttons. Each one logs its function name, then opens a portal page in
 * WebActivity.
 */
public class MyDYUActivity extends BasicActivity {
	private static final String TAG = MyDYUActivity.class.getSimpleName();
	Bundle extras;
	MyApplication app4;
	@Override
	protected final int getLayoutId() {
		// isPad is set in BasicActivity: tablets get the 96-cell layout and phones the 48-cell
		// one.
		return isPad? R.layout.main_96cell: R.layout.main_48cell;
	}
	
	@Override
	public final boolean showsBackButton() {
		return true;
	}
	/**
	 * Sends one usage record for the chosen function through HttpRequestTask, tagged with the
	 * device serial.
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
		// Free memory in whole mebibytes, truncated: 3,221,225,472 bytes is sent as "3072".
		paramList.put("memory", ram/(1024*1024)+"");
		// Sent as a one-element JSON array, e.g. ["My schedule"].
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
		btn_schedule.setOnClickListener(new MyDYUActivity$1(this));
		btn_absence.setOnClickListener(new MyDYUActivity$2(this));
		btn_pay.setOnClickListener(new MyDYUActivity$3(this));
		btn_tutor.setOnClickListener(new MyDYUActivity$4(this));
		btn_msg.setOnClickListener(new MyDYUActivity$5(this));
		btn_calendar_self.setOnClickListener(new MyDYUActivity$6(this));
		btn_calendar_sys.setOnClickListener(new MyDYUActivity$7(this));
		btn_tutorStudent.setOnClickListener(new MyDYUActivity$8(this));
		findViewById(R.id.back_button).setOnClickListener(v -> finish());
		// The launching intent must carry extras. A non-empty msgID jumps straight to the message
		// page, so the listeners must be set before this click.
		if(extras.getString("msgID") != null && !"".equals(extras.getString("msgID")))
			btn_msg.performClick();
		
	}
	 @Override
	  protected void onResume() {
	    super.onResume();
	    
	  }
}
