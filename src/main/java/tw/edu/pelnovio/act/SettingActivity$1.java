package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the main thread. Message 10 means the request finished and response holds its text; 3000
 * means the request threw. Every message first dismisses the progress dialog.
 */
class SettingActivity$1 extends Handler {
	   SettingActivity activity;

	   SettingActivity$1(SettingActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void handleMessage(Message message) {
	      this.activity.progressDialog.dismiss();
	      switch(message.what) {
	      case 10:
	         String result = "";

	         try {
	            // Success requires a response shaped like {"items":{"result":"true"}}. A parse
	            // error leaves result "" and falls into the revert branches below.
	            result = (new JSONObject(this.activity.response)).getJSONObject("items").getString("result");
	         } catch (JSONException e) {
	            Log.d(SettingActivity.logTag, "showList json error is " + e.toString());
	         }

	         if("true".equals(result)) {
	            SharedPreferences.Editor editor = this.activity.prefs.edit();
	            if(this.activity.action.equals("password")) {
	               // Saving the password also turns personal notifications on and enables their
	               // toggle. Turning it off clears the stored password, turns personal
	               // notifications off and disables that toggle.
	               if(this.activity.passwordToggle.isChecked()) {
	                  this.activity.app.rememberPassword = true;
	                  this.activity.app.personalGcmEnabled = true;
	                  editor.putBoolean("isEnablePersonalGCM", this.activity.app.personalGcmEnabled);
	                  this.activity.personalGcmToggle.setChecked(true);
	                  this.activity.personalGcmToggle.setEnabled(true);
	               } else {
	                  this.activity.app.rememberPassword = false;
	                  this.activity.app.personalGcmEnabled = false;
	                  editor.putString("userPw", "");
	                  editor.putBoolean("isEnablePersonalGCM", this.activity.app.personalGcmEnabled);
	                  this.activity.personalGcmToggle.setChecked(false);
	                  this.activity.personalGcmToggle.setEnabled(false);
	               }

	               editor.putBoolean("isSavePassword", this.activity.app.rememberPassword);
	               // commit() writes synchronously, so the values are stored before the next click
	               // reads them.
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
	            this.activity.passwordToggle.setChecked(!this.activity.passwordToggle.isChecked()?true:false);
	         } else if(this.activity.action.equals("personal_gcm")) {
	            this.activity.personalGcmToggle.setChecked(!this.activity.personalGcmToggle.isChecked()?true:false);
	         } else if(this.activity.action.equals("news")) {
	            this.activity.newsToggle.setChecked(!this.activity.newsToggle.isChecked()?true:false);
	         }
	         break;
	      // The dialog shows the regId and the exception text.
	      case 3000:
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
