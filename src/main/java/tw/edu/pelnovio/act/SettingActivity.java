package tw.edu.pelnovio.act;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ToggleButton;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
     * Either "on" or "off". The toggle listeners set it from the toggle's state after the click,
     * and it becomes the last path segment of the sync request.
     */
    String switchState;
    String response;
    String errorMessage;
    /**
     * Names the toggle that started the current sync: "password", "personal_gcm" or "news". The
     * handler reads it to choose which preference to store or which toggle to flip back. It starts
     * as "" so equals() is never called on null.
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
    Handler handler11 = new SettingActivity$1(this);

    /**
     * 連線至伺服器取得新的訊息.
     * @return json format
     */
    final String requestServerData() {
        // Stays "" when the request throws. The handler then cannot parse it, so the sync counts
        // as failed.
        String result = "";

        // When offline, "N" is returned. It is not JSON, so the handler's message 10 treats it as
        // a failure and flips the toggle back.
        if (!isNetworkAvailable()) {
            handler.sendEmptyMessage(2000);
            result = "N";
        } else {

            ServerApi api = ServerApi.getInstance();

            try {
                String type = "";
                // "password" and "personal_gcm" both sync as type "personal". Any other action
                // leaves the type segment empty.
                if (action.equals("password") || action.equals("personal_gcm")) {
                    type = "personal";
                } else if (action.equals("news")) {
                    type = "news";
                }

                Map<String, String> params = new HashMap<String, String>();

                // The path has the form serverUrl/regId/type/switchState, e.g.
                // ".../<regId>/news/on". params stays empty, so every value travels in the path.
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
                // This text is shown in the dialog for message 3000.
                errorMessage = e.toString();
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
       // Children go first because File.delete() fails on a non-empty directory. listFiles() gives
       // null for a plain file or on an I/O error, so then only the file itself is deleted.
       if (file.exists()) {
          File[] files = file.listFiles();
          if (files != null) {
             for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                   deleteRecursively(files[i]);
                } else {
                   files[i].delete();
                }
             }
          }
       }
       // Child deletions are not checked. This result is false if anything inside remained, or if
       // the file never existed.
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
        cacheFolderName = res.getString(R.string.app_name);
        setTitle(res.getString(R.string.menu));

        // The "Data" file is also used by TrafficActivity.
        prefs = getSharedPreferences("Data", MODE_PRIVATE);
        serverUrl = getResources().getString(R.string.serverUrl);

        newsToggle = (ToggleButton) findViewById(R.id.news_toggle);
        // The toggle and the app flag read the same key with the same default, so they start in
        // agreement. News notifications default to on.
        newsToggle.setChecked(prefs.getBoolean("isEnableGCM", true));
        app.gcmEnabled = prefs.getBoolean("isEnableGCM", true);

        newsToggle.setOnClickListener(new SettingActivity$2(this));

        Button clearCacheBtn = (Button) this.findViewById(R.id.clear_cache_btn);
        clearCacheBtn.setOnClickListener(new SettingActivity$4(this));

        Button setAccountBtn = (Button) this.findViewById(R.id.set_account_btn);
        setAccountBtn.setOnClickListener(new SettingActivity$3(this));

        //個人通知設定
        findViewById(R.id.set_option_head);

        passwordToggle = (ToggleButton) findViewById(R.id.setting_password_toggle);
        passwordToggle.setChecked(prefs.getBoolean("isSavePassword", false));
        app.rememberPassword = prefs.getBoolean("isSavePassword", false);

        passwordToggle.setOnClickListener(new SettingActivity$5(this));

        personalGcmToggle = (ToggleButton) findViewById(R.id.setting_personal_gcm_toggle);
        // The personal notification toggle is usable only while the password is saved. The handler
        // enables or disables it after a successful password sync.
        if (!prefs.getBoolean("isSavePassword", false)) {
            personalGcmToggle.setEnabled(false);
        } else {
            personalGcmToggle.setEnabled(true);
        }
        personalGcmToggle.setChecked(prefs.getBoolean("isEnablePersonalGCM", false));
        app.personalGcmEnabled = prefs.getBoolean("isEnablePersonalGCM", false);

        personalGcmToggle.setOnClickListener(new SettingActivity$6(this));

        Log.d(logTag, "onCreate End");
    }

}
