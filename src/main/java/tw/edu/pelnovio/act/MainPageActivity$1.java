package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Dismisses the progress dialog for every message. Code 3000 then shows a reconnect prompt, and
 * code 20 is logged.
 */
class MainPageActivity$1 extends Handler
  {
	 private MainPageActivity activity;
    MainPageActivity$1(MainPageActivity activity)
    {
    	this.activity = activity;
    	
    }

    public void handleMessage(Message msg)
    {
      activity.progressDialog.dismiss();
      switch (msg.what)
      {
      case 3000:
        new AlertDialog.Builder(activity).setTitle("目前連線錯誤").setMessage("選擇重新連線或取消連線").setPositiveButton("重新連線", new MainPageActivity$1$1(this)).setNegativeButton("取消", new MainPageActivity$1$2(this)).show();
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
  }
