package tw.edu.pelnovio.act;

import android.view.View;

class SettingActivity$5 implements View.OnClickListener {
	   private SettingActivity activity;

	   SettingActivity$5(SettingActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void onClick(View view) {
	      // The password sync reads the toggle's new state. If the server does not confirm, the
	      // handler flips the toggle back and leaves the preferences unchanged.
	      this.activity.action = "password";
	      this.activity.progressDialog.setTitle("同步中");
	      this.activity.progressDialog.show();
	      if(this.activity.passwordToggle.isChecked()) {
	         this.activity.switchState = "on";
	      } else {
	         this.activity.switchState = "off";
	      }

	      SettingActivity$GetServerData task = new SettingActivity$GetServerData(this.activity, (byte) 0);
	      task.execute(Integer.valueOf(1000));
	   }
	}
