package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.view.View;

class SettingActivity$4 implements View.OnClickListener {
	   SettingActivity activity;

	   SettingActivity$4(SettingActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void onClick(View view) {
	      // The positive button is labelled "取消" and does nothing. The negative button, "清除",
	      // deletes the cache folder.
	      new AlertDialog.Builder(this.activity)
	               .setTitle("線上藝廊快取")
	               .setMessage("是否清除快取?")
	               .setPositiveButton("取消", new SettingActivity$4$1(this))
	               .setNegativeButton("清除", new SettingActivity$4$2(this))
	               .show();
	   }
	}
