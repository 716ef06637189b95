/*
 * Settings screen whose three toggles (news push, remember password, personal push) each report
 * their new on/off state to the server before the choice is saved, plus buttons that clear a cache
 * folder and open the account screen. A toggle's click listener writes action and switchState,
 * shows progressDialog and starts GetServerData; its worker thread runs requestServerData, keeps
 * the reply in response, then posts message 10 to handler11. SyncResultHandler reads items.result
 * from that reply: "true" commits the matching preference and app flag, anything else flips the
 * toggle back. action and switchState must be set before the task starts, because both the request
 * and the handler read them.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerApi;

/**
 * 設定.
 */
public class SettingActivity extends BasicActivity {

    /** Log tag. */
    static final String logTag = SettingActivity.class.getSimpleName();

    /** Name of Product of Cache Folder. */
    String cacheFolderName;
    /**
     * "on" or "off", the state the clicked toggle shows after the click; it becomes the last path
     * segment of the request URL and is null until a toggle is clicked.
     */
    String switchState;
    /**
     * Raw reply of the latest request, written on the worker thread before message 10 is posted;
     * "" when the request threw and "N" when there was no network.
     */
    String response;
    /**
     * Exception text from the last failed request, shown in the 3000 alert next to regId.
     */
    String errorMessage;
    /**
     * Which toggle started the current request: "news", "password" or "personal_gcm"; the handler
     * uses it to pick the preference to save or the toggle to revert, and the initial "" matches
     * none of them.
     */
    String action = "";

    /** News Toggle. */
    ToggleButton newsToggle;
    /** personalGcmToggle. */
    ToggleButton personalGcmToggle;
    /** passwordToggle. */
    ToggleButton passwordToggle;
    /** prefs. */
    SharedPreferences prefs;
    /** serverUrl. */
    private String serverUrl;

    /*
     * @see tw.edu.pelnovio.act.BasicActivity#getLayoutId()
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.setting_activity;
    }

    /** handler. 接受伺服器送過來的訊息 */
    Handler handler11 = new SyncResultHandler(this);

    /**
     * 連線至伺服器取得新的訊息.
     * @return json format
     */
    final String requestServerData() {
        // Stays "" if the request throws, so the handler's JSON parse fails and the toggle is
        // reverted.
        String result = "";

        if (!isNetworkAvailable()) {
            // 2000 goes to the inherited handler, not handler11; returning "N" makes the later
            // message 10 fail to parse and undo the toggle.
            handler.sendEmptyMessage(2000);
            result = "N";
        } else {

            ServerApi api = ServerApi.getInstance();

            try {
                String type = "";
                // The password and personal push switches are both sent under the "personal" type;
                // any other action leaves type "", giving an empty path segment.
                if (action.equals("password") || action.equals("personal_gcm")) {
                    type = "personal";
                } else if (action.equals("news")) {
                    type = "news";
                }

                // Empty map: every setting travels in the URL path.
                Map<String, String> params = new HashMap<String, String>();

                // URL shape is serverUrl/regId/type/state, e.g. serverUrl + "/" + regId +
                // "/news/off" when the news toggle is switched off.
                result = api.requestString(
                    (serverUrl
                    + "/"
                    + app.regId
                    + "/"
                    + type
                    + "/"
                    + switchState),
                    (Map) params);

            } catch (Exception e) {
                errorMessage = e.toString();
                // Message 3000 shows an alert; doInBackground still posts 10 afterwards, so the
                // toggle is also reverted because result is "".
                handler11.sendEmptyMessage(3000);
            }
        }

        return result;
    }

    /**
     * delete recursively.
     *
     * @param file file
     *
     * @return true if the file itself was deleted
     */
    public final boolean deleteRecursively(final File file) {
       if (file.exists()) {
          // listFiles returns null for a plain file, so a file argument skips the loop and is
          // deleted directly below.
          File[] files = file.listFiles();
          if (files != null) {
             for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                   // Subdirectories are emptied first because File.delete fails on a non-empty
                   // directory; their return values are not checked.
                   deleteRecursively(files[i]);
                } else {
                   files[i].delete();
                }
             }
          }
       }
       // Runs even when the file does not exist, in which case delete returns false.
       return(file.delete());
    }

    /**
     * 當Activity被啟動後最初會執行的方法.
     *
     * @param saveInstanceState saved instance state
     */
    @Override
    protected void onCreate(final Bundle saveInstanceState) {
        Log.d(logTag, "onCreate Start");
        super.onCreate(saveInstanceState);

        Resources res = getResources();
        // The cache folder is named after the app's display name, so ClearCacheListener works on
        // external storage/<app name>.
        cacheFolderName = res.getString(R.string.app_name);
        setTitle(res.getString(R.string.menu));

        // The "Data" file is also used by TrafficActivity.
        prefs = getSharedPreferences("Data", MODE_PRIVATE);
        // Base URL for toggle sync requests; requestServerData appends regId, type and state.
        serverUrl = getResources().getString(R.string.serverUrl);

        newsToggle = (ToggleButton) findViewById(R.id.news_toggle);
        // News push defaults to on when nothing was saved; the app flag is read from the same key
        // so toggle and flag start equal.
        newsToggle.setChecked(prefs.getBoolean("isEnableGCM", true));
        app.gcmEnabled = prefs.getBoolean("isEnableGCM", true);

        newsToggle.setOnClickListener(new NewsToggleListener(this));

        Button clearCacheBtn = (Button) this.findViewById(R.id.clear_cache_btn);
        clearCacheBtn.setOnClickListener(new ClearCacheListener(this));

        Button setAccountBtn = (Button) this.findViewById(R.id.set_account_btn);
        setAccountBtn.setOnClickListener(new OpenAccountListener(this));

        //個人通知設定
        findViewById(R.id.set_option_head);

        passwordToggle = (ToggleButton) findViewById(R.id.setting_password_toggle);
        // Remember-password defaults to off.
        passwordToggle.setChecked(prefs.getBoolean("isSavePassword", false));
        app.rememberPassword = prefs.getBoolean("isSavePassword", false);

        passwordToggle.setOnClickListener(new PasswordToggleListener(this));

        personalGcmToggle = (ToggleButton) findViewById(R.id.setting_personal_gcm_toggle);
        // Personal push can be changed only while passwords are remembered; the handler re-enables
        // or disables it when the password toggle syncs.
        if (!prefs.getBoolean("isSavePassword", false)) {
            personalGcmToggle.setEnabled(false);
        } else {
            personalGcmToggle.setEnabled(true);
        }
        // The checked state is restored even when the toggle is disabled.
        personalGcmToggle.setChecked(prefs.getBoolean("isEnablePersonalGCM", false));
        app.personalGcmEnabled = prefs.getBoolean("isEnablePersonalGCM", false);

        personalGcmToggle.setOnClickListener(new PersonalGcmToggleListener(this));

        Log.d(logTag, "onCreate End");
    }

	/**
	 * The default Handler constructor binds to the looper of the creating thread, the UI thread
	 * during activity construction, so handleMessage may touch views.
	 */
	static class SyncResultHandler extends Handler {
		   SettingActivity activity;

		   SyncResultHandler(SettingActivity activity) {
		      this.activity = activity;
		   }

		   @Override
		   public void handleMessage(Message message) {
		      // Every message closes the progress dialog, including 3000 and unhandled codes.
		      this.activity.progressDialog.dismiss();
		      switch(message.what) {
		      case 10:
		         String result = "";

		         try {
		            // Expects a reply like {"items":{"result":"true"}}; any other shape, "N" or ""
		            // throws and leaves result "".
		            result = (new JSONObject(this.activity.response)).getJSONObject("items").getString("result");
		         } catch (JSONException e) {
		            Log.d(SettingActivity.logTag, "showList json error is " + e.toString());
		         }

		         if("true".equals(result)) {
		            SharedPreferences.Editor editor = this.activity.prefs.edit();
		            if(this.activity.action.equals("password")) {
		               // Turning remember-password on also turns personal push on and unlocks its
		               // toggle.
		               if(this.activity.passwordToggle.isChecked()) {
		                  this.activity.app.rememberPassword = true;
		                  this.activity.app.personalGcmEnabled = true;
		                  editor.putBoolean("isEnablePersonalGCM", this.activity.app.personalGcmEnabled);
		                  this.activity.personalGcmToggle.setChecked(true);
		                  this.activity.personalGcmToggle.setEnabled(true);
		               } else {
		                  this.activity.app.rememberPassword = false;
		                  this.activity.app.personalGcmEnabled = false;
		                  // Turning it off wipes the stored password and forces personal push off
		                  // and locked.
		                  editor.putString("userPw", "");
		                  editor.putBoolean("isEnablePersonalGCM", this.activity.app.personalGcmEnabled);
		                  this.activity.personalGcmToggle.setChecked(false);
		                  this.activity.personalGcmToggle.setEnabled(false);
		               }

		               editor.putBoolean("isSavePassword", this.activity.app.rememberPassword);
		               // commit writes synchronously, so all puts of this branch land together.
		               editor.commit();
		            } else if(this.activity.action.equals("personal_gcm")) {
		               if(this.activity.personalGcmToggle.isChecked()) {
		                  this.activity.app.personalGcmEnabled = true;
		               } else {
		                  this.activity.app.personalGcmEnabled = false;
		               }

		               editor.putBoolean("isEnablePersonalGCM", this.activity.app.personalGcmEnabled);
		               editor.commit();
		            } else if(this.activity.action.equals("news")) {
		               if(this.activity.newsToggle.isChecked()) {
		                  this.activity.app.gcmEnabled = true;
		               } else {
		                  this.activity.app.gcmEnabled = false;
		               }

		               editor.putBoolean("isEnableGCM", this.activity.app.gcmEnabled);
		               editor.commit();
		            }
		         } else if(this.activity.action.equals("password")) {
		            // A failed sync inverts the toggle once more, restoring its pre-click state: a
		            // click from off to on that fails ends at off. Nothing is written to
		            // preferences.
		            this.activity.passwordToggle.setChecked(!this.activity.passwordToggle.isChecked()?true:false);
		         } else if(this.activity.action.equals("personal_gcm")) {
		            this.activity.personalGcmToggle.setChecked(!this.activity.personalGcmToggle.isChecked()?true:false);
		         } else if(this.activity.action.equals("news")) {
		            this.activity.newsToggle.setChecked(!this.activity.newsToggle.isChecked()?true:false);
		         }
		         break;
		      case 3000:
		         // Shows the registration id and exception text; the button only closes the
		         // dialog.
		         new AlertDialog.Builder(this.activity)
		        		  .setTitle("同步失敗")
		        		  .setMessage("regId is " + this.activity.app.regId + "\n msg=" + this.activity.errorMessage)
		    	          .setNegativeButton("確定", null)
		    	          .show();
		         break;
		      default:
		         break;
		      }
		      super.handleMessage(message);
		   }
		}

	/**
	 * All three toggle listeners follow this shape. A ToggleButton has already flipped its checked
	 * state when onClick runs, so isChecked is the requested state.
	 */
	static class NewsToggleListener implements View.OnClickListener {
		   private SettingActivity activity;

		   NewsToggleListener(SettingActivity activity) {
		      this.activity = activity;
		   }

		   @Override
		   public void onClick(View view) {
		      this.activity.action = "news";
		      this.activity.progressDialog.setTitle("同步中");
		      this.activity.progressDialog.show();
		      if(this.activity.newsToggle.isChecked()) {
		         this.activity.switchState = "on";
		      } else {
		         this.activity.switchState = "off";
		      }

		      new GetServerData(this.activity, (byte) 0).execute(Integer.valueOf(1000));
		   }
		}

	static class OpenAccountListener implements View.OnClickListener {
		   private SettingActivity activity;

		   OpenAccountListener(SettingActivity activity) {
		      this.activity = activity;
		   }

		   @Override
		   public void onClick(View view) {
		      Intent intent = new Intent(this.activity, AuthorizationActivity.class);
		      this.activity.startActivity(intent);
		   }
		}

	static class ClearCacheListener implements View.OnClickListener {
		   SettingActivity activity;

		   ClearCacheListener(SettingActivity activity) {
		      this.activity = activity;
		   }

		   @Override
		   public void onClick(View view) {
		      // The positive button carries the cancel label and does nothing; the negative button
		      // carries the clear label and deletes.
		      new AlertDialog.Builder(this.activity)
		               .setTitle("線上藝廊快取")
		               .setMessage("是否清除快取?")
		               .setPositiveButton("取消", new CancelListener(this))
		               .setNegativeButton("清除", new DeleteCacheListener(this))
		               .show();
		   }

		/**
		 * Dialog buttons dismiss the dialog themselves, so an empty handler just closes it.
		 */
		static class CancelListener implements DialogInterface.OnClickListener {
			   CancelListener(ClearCacheListener owner) {
			   }

			   @Override
			   public void onClick(DialogInterface dialog, int whichButton) {
			   }
			}

		static class DeleteCacheListener implements DialogInterface.OnClickListener {
			   private ClearCacheListener owner;

			   DeleteCacheListener(ClearCacheListener owner) {
			      this.owner = owner;
			   }

			   @Override
			   public void onClick(DialogInterface dialog, int whichButton) {
			      File sd = Environment.getExternalStorageDirectory();
			      // Parent plus name rebuilds the external storage path itself, giving external
			      // storage/<app name>.
			      File dir = new File(sd.getParent() + "/" + sd.getName() + "/" + this.owner.activity.cacheFolderName);
			      if(dir.exists()) {
			         this.owner.activity.deleteRecursively(dir);
			         // deleteRecursively removes the folder itself too, so it is recreated empty;
			         // a folder that does not exist is left absent.
			         dir.mkdirs();
			      }

			   }
			}
		}

	static class PasswordToggleListener implements View.OnClickListener {
		   private SettingActivity activity;

		   PasswordToggleListener(SettingActivity activity) {
		      this.activity = activity;
		   }

		   @Override
		   public void onClick(View view) {
		      this.activity.action = "password";
		      this.activity.progressDialog.setTitle("同步中");
		      this.activity.progressDialog.show();
		      if(this.activity.passwordToggle.isChecked()) {
		         this.activity.switchState = "on";
		      } else {
		         this.activity.switchState = "off";
		      }

		      GetServerData task = new GetServerData(this.activity, (byte) 0);
		      task.execute(Integer.valueOf(1000));
		   }
		}

	static class PersonalGcmToggleListener implements View.OnClickListener {
		   private SettingActivity activity;

		   PersonalGcmToggleListener(SettingActivity activity) {
		      this.activity = activity;
		   }

		   @Override
		   public void onClick(View view) {
		      this.activity.action = "personal_gcm";
		      // Unlike the other two listeners, the state is read before the dialog is shown; the
		      // order does not change the request.
		      if(this.activity.personalGcmToggle.isChecked()) {
		         this.activity.switchState = "on";
		      } else {
		         this.activity.switchState = "off";
		      }

		      this.activity.progressDialog.setTitle("同步中");
		      this.activity.progressDialog.show();
		      GetServerData task = new GetServerData(this.activity, (byte) 0);
		      task.execute(Integer.valueOf(1000));
		   }
		}

	/**
	 * 讓遠端工作線程(非同步工作)執行,然後得到運行結果.
	 */
	static class GetServerData extends AsyncTask<Object, Void, Object> {
	   /** activity. */
		private SettingActivity activity;

	   /**
	     * Constructor.
	     *
	     * @param activity settingActivity
	     */
		private GetServerData(SettingActivity activity) {
	      this.activity = activity;
	   }

	   /*
	     * @see android.os.AsyncTask#doInBackground(Params[])
	     */
	   @Override
	   protected Object doInBackground(Object ... params) {
	      // Runs on a worker thread; response is assigned before message 10 is sent, so the
	      // handler reads this request's reply.
	      this.activity.response = this.activity.requestServerData();
	      this.activity.handler11.sendEmptyMessage(10);
	      return "更新完成";
	   }

	   /*
	     * @see android.os.AsyncTask#onPreExecute()
	     */
	   @Override
	   protected void onPreExecute() {
	      super.onPreExecute();
	   }

	   // Package-visible constructor used by the listeners
	   GetServerData(SettingActivity activity, byte marker) {
	      // The byte argument is ignored; it only separates this constructor from the private one
	      // it delegates to.
	      this(activity);
	   }
	}
}
