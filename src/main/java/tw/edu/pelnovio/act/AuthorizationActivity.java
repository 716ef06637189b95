/*
 * Login and logout screen that keeps the signed-in state in MyApplication and the "Data"
 * preferences. A click on the button checks the network and the fields, locks the fields and
 * starts ReadDataFromServer. That task calls requestLogin on a worker thread, stores the reply in
 * resultString and posts message 1015 to loginHandler. On success loginHandler saves the account,
 * reports the device to the server after one second and can forward to MyDYUActivity. On failure
 * it unlocks the fields. Logging out changes only app2.loggedIn and the screen, not the stored
 * preferences.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DeviceSerial;
import unnamed.ServerApi;
import unnamed.ServerUtilities;

/**
 * 顯示帳密的輸入，記住帳密，登出功能。
 */
public class AuthorizationActivity extends BasicActivity {

	static final String TAG = AuthorizationActivity.class.getSimpleName();
	/**
	 * Copied from the edit texts when login is clicked, then read by requestLogin and by the
	 * device report that follows a successful login.
	 */
	String userId, password;
	String resultString;
	/**
	 * Login endpoint read from R.string.login_url in onCreate.
	 */
	private String serviceUrl;
	MyApplication app2;
	/**
	 * Extras of the launching intent, which may be null. A "title" equal to txtMainMyDYU together
	 * with a "msgID" makes a successful login open MyDYUActivity.
	 */
	Bundle intentExtras;
	EditText userIdEdit, passwordEdit;
	Button loginButton; // 登入的按鈕
	SharedPreferences preferences;
	TextView statusText;

	@Override
	protected final int getLayoutId() {
		return R.layout.login;
	}

	/**
	 * Runs on the main thread and receives messages from the login task. It dismisses the progress
	 * dialog before handling any message.
	 */
	Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case 1015: { // 「登入」連到網路之後的相關作為
				Log.d(TAG, "resultString is " + resultString);
				// Only the exact reply "1" counts as success. "N" from the offline path, "" from a
				// failed post and any other text all take the failure branch.
				if (!"1".equals(resultString) || "".equals(resultString)) {
					Toast toast = Toast
							.makeText(AuthorizationActivity.this, "登入失敗", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					userIdEdit.setEnabled(true);
					passwordEdit.setEnabled(true);
				} else {
					loginButton.setText("登出");
					app2.loggedIn = true;
					app2.userId = userId;
					// The typed password is kept as app2.sessionKey, and onCreate later uses that
					// value to refill the password field.
					app2.sessionKey = password;
					/** 是否登入的狀態 **/
					SharedPreferences.Editor preEditor = preferences.edit();
					preEditor.putString("userId", app2.userId);
					// The password is written to "userPw" only when rememberPassword is set. The
					// user id and "hasLogin" are written on every successful login.
					if (app2.rememberPassword) {
						preEditor.putString("userPw", app2.sessionKey);
					}
					preEditor.putBoolean("hasLogin", true);
					preEditor.commit();
					Toast toast = Toast
							.makeText(AuthorizationActivity.this, "已登入", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// 登入時,將該帳號與設備資訊送給伺服器,以利伺服器記錄此使用者的設備
					Handler handler = new Handler();
					// Waits 1000 ms on the main thread, then runs the device report on the
					// AsyncTask thread pool so the network call stays off the UI thread.
					handler.postDelayed(() -> AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "updateMachineByUserId start");
							// The server reads these values by position: registration id,
							// "android", OS release, device serial, then model.
							ArrayList param = new ArrayList();
							try {
								param.add(app2.regId);
								param.add("android");
								param.add(Build.VERSION.RELEASE + "");
								param.add(DeviceSerial.getSerialNumber() + "");
								param.add(Build.MODEL + "");
								ServerUtilities.httpGet(getResources()
										.getString(R.string.dyu_update_machine), param,
										userId);
							} catch (Exception e) {
								// A failed report is only logged. The login itself has already
								// been saved.
								Log.d(TAG, "updateMachineByUserId error is "
										+ e.toString());
							}
							Log.d(TAG, "updateMachineByUserId end");
						}
					}), 1000);
					/**
					 * 標題符合時,登入後直接開啟 MyDYUActivity 顯示該訊息
					 */
					if (intentExtras != null
							&& getResources().getString(R.string.txtMainMyDYU)
									.equals(intentExtras.getString("title"))) {
						Handler openHandler = new Handler();
						openHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Runs 1000 ms after the toast. finish() removes this screen, so
								// Back from MyDYUActivity does not return to the login form.
								Intent intent = new Intent(
										AuthorizationActivity.this,
										MyDYUActivity.class);
								intent.putExtra("msgID",
										intentExtras.getString("msgID"));
								startActivity(intent);
								finish();
							}
						}, 1000);
					}
				}
			}
				break;
			/** 連線的狀況不穩,跳出可以選擇要重新連線還是取消的對話盒 */
			case 3000:
				progressDialog.dismiss();
				// The retry choice shows the progress dialog again and starts a new task with the
				// same userId and password. Cancel only closes the dialog.
				new AlertDialog.Builder(AuthorizationActivity.this)
						.setTitle("目前連線錯誤")
						.setMessage("選擇重新連線或取消連線")
						.setPositiveButton("重新連線",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										progressDialog.show();
										new ReadDataFromServer()
												.execute(new Integer[] { 1000 });
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Called from the worker thread. Offline, it asks the base handler for the network dialog and
	 * returns "N". Otherwise it posts fields "a" and "p" and returns the response body, or "" if
	 * the post throws.
	 */
	final String requestLogin() {
		String jsonData = "";
		if (!isNetworkAvailable()) {
			handler.sendEmptyMessage(2000);
			return "N";
		} else {
			ServerApi serverApi = ServerApi.getInstance();
			try {
				Log.d(TAG, "userId is " + userId);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("a", userId);
				params.put("p", password);
				jsonData = serverApi.post(serviceUrl, params);
			} catch (Exception ex) {
				// doInBackground still posts 1015 afterwards with the empty result, so the retry
				// dialog is followed by the failure toast and the fields are unlocked again.
				loginHandler.sendEmptyMessage(3000);
			}
			return jsonData;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		intentExtras = intent.getExtras();
		setTitle("帳號");
		serviceUrl = getResources().getString(R.string.login_url);
		/** 存取user資料 */
		app2 = (MyApplication) this.getApplication();
		// This is the same "Data" store that BasicActivity reads for the background settings.
		preferences = getSharedPreferences("Data", MODE_PRIVATE);

		statusText = (TextView) findViewById(R.id.lvParentItem);

		userIdEdit = (EditText) findViewById(R.id.userIdEditText);
		passwordEdit = (EditText) findViewById(R.id.passwordEditText);
		userIdEdit.setHint("請輸入帳號");
		passwordEdit.setHint("請輸入密碼");

		Log.d(TAG, "globalVariable.isSavePassword is "
				+ app2.rememberPassword);
		// With rememberPassword set, the password comes from the live session when logged in, else
		// from the saved "userPw", defaulting to "". Without it, the field is filled only while
		// logged in.
		if (app2.rememberPassword) {
			userIdEdit.setText(app2.userId);
			passwordEdit.setText(app2.loggedIn ? app2.sessionKey
					: preferences.getString("userPw", ""));
		} else {
			userIdEdit.setText(app2.userId.equals("") ? "" : app2.userId);
			passwordEdit.setText(app2.loggedIn ? app2.sessionKey : "");
		}
		/** 密碼改以*號顯示 */
		passwordEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		Log.d(TAG, "globalVariable.isLogin is " + app2.loggedIn);
		loginButton = (Button) findViewById(R.id.signInButton);
		// While logged in, the fields stay locked and the button acts as logout.
		if (app2.loggedIn) {
			loginButton.setText("登出");
			userIdEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
		} else {
			loginButton.setText("登入");
		}
		// BasicActivity.onCreate resets testMode to false. When it is set, placeholder credentials
		// fill any empty account values.
		if (testMode) {
			userIdEdit.setText(app2.userId.equals("") ? "test_user" : app2.userId);
			passwordEdit.setText(app2.sessionKey.equals("") ? "test_password"
					: app2.sessionKey);
		}
		/** 登入的監聽,已登入就要改登出;沒登入就要改登入 */
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The network check runs before both logout and login, so offline the button only
				// shows the settings dialog.
				if (!isNetworkAvailable()) {
					handler.sendEmptyMessage(2000);
				} else {
					if (app2.loggedIn) {
						// log out
						app2.loggedIn = false;
						loginButton.setText("登入");
						statusText.setText("");
						Toast toast = Toast.makeText(AuthorizationActivity.this,
								"已登出", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						passwordEdit.setText("");
						userIdEdit.setEnabled(true);
						passwordEdit.setEnabled(true);
					} else {
						// A blank field stops the login before any request is made or any field is
						// locked.
						if (userIdEdit.getText().toString().length() == 0
								|| passwordEdit.getText().toString().length() == 0) {
							Toast toast = Toast.makeText(
									AuthorizationActivity.this, "帳號或密碼不能空白",
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							userId = userIdEdit.getText().toString();
							password = passwordEdit.getText().toString();
								progressDialog.show();
								new ReadDataFromServer()
										.execute(new Integer[] { 1000 });
								// Input stays disabled while the request runs. The failure branch
								// in loginHandler enables it again.
								userIdEdit.setEnabled(false);
								passwordEdit.setEnabled(false);
						}
					}
				}
			}
		});
		Log.d(TAG, "onCreate End");
	}

	/**
	 * Runs requestLogin off the main thread. The result reaches the UI only through resultString
	 * and message 1015, not through its return value.
	 */
	private class ReadDataFromServer extends
			AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// resultString is written here on the worker thread and read by loginHandler after message
			// 1015.
			resultString = requestLogin();
			// This is sent after resultString is assigned, so loginHandler reads this attempt's
			// reply.
			loginHandler.sendEmptyMessage(1015);
			return "更新完成";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
