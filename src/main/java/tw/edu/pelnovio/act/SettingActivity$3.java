package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class SettingActivity$3 implements View.OnClickListener {
	   private SettingActivity activity;

	   SettingActivity$3(SettingActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void onClick(View view) {
	      // Opens AuthorizationActivity. No preference or sync change happens in this listener.
	      Intent intent = new Intent(this.activity, AuthorizationActivity.class);
	      this.activity.startActivity(intent);
	   }
	}
