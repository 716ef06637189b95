package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class MainPageActivity$14 implements View.OnClickListener
  {
	  private MainPageActivity activity;
    MainPageActivity$14(MainPageActivity activity)
    {
    	this.activity = activity;
    }

    /**
     * Records the settings function name, then opens SettingActivity. onCreate binds it to
     * btnSetting.
     */
    public void onClick(View v)
    {
      Intent swIntent = new Intent().setClass(activity, SettingActivity.class);
      activity.uploadFuncName(activity.getApplicationContext().getResources().getString(R.string.txtSetting));
      activity.startActivity(swIntent);
    }
  }
