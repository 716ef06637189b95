package tw.edu.pelnovio.act;

import android.view.View;

class SettingActivity$2 implements View.OnClickListener {
	   private SettingActivity activity;

	   SettingActivity$2(SettingActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void onClick(View view) {
	      // action and switchState must be set before the task starts, because requestServerData
	      // reads them on the background thread. isChecked() already reflects the click.
	      this.activity.action = "news";
	      this.activity.progressDialog.setTitle("同步中");
	      this.activity.progressDialog.show();
	      if(this.activity.newsToggle.isChecked()) {
	         this.activity.switchState = "on";
	      } else {
	         this.activity.switchState = "off";
	      }

	      new SettingActivity$GetServerData(this.activity, (byte) 0).execute(Integer.valueOf(1000));
	   }
	}
