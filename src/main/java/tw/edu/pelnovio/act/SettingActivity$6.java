package tw.edu.pelnovio.act;

import android.view.View;

class SettingActivity$6 implements View.OnClickListener {
	   private SettingActivity activity;

	   SettingActivity$6(SettingActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void onClick(View view) {
	      // Sent with type "personal" in the request path. action and switchState are both set
	      // before the task starts, so the order of these steps does not matter.
	      this.activity.action = "personal_gcm";
	      if(this.activity.personalGcmToggle.isChecked()) {
	         this.activity.switchState = "on";
	      } else {
	         this.activity.switchState = "off";
	      }

	      this.activity.progressDialog.setTitle("同步中");
	      this.activity.progressDialog.show();
	      SettingActivity$GetServerData task = new SettingActivity$GetServerData(this.activity, (byte) 0);
	      task.execute(Integer.valueOf(1000));
	   }
	}
