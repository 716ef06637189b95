package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * OK button of the sync-failure dialog.
 */
class SettingActivity$1$1 implements DialogInterface.OnClickListener {
	   private SettingActivity$1 owner;
	   SettingActivity$1$1(SettingActivity$1 owner) {
	      this.owner = owner;
	   }

	   @Override
	   public void onClick(DialogInterface dialog, int whichButton) {
	      // Revert the toggle whose sync failed
	      if(this.owner.activity.action.equals("password")) {
	         // The click has already changed the checked state, so flipping it again restores the
	         // state shown before the click.
	         this.owner.activity.passwordToggle.setChecked(!this.owner.activity.passwordToggle.isChecked()?true:false);
	      } else if(this.owner.activity.action.equals("personal_gcm")) {
	         this.owner.activity.personalGcmToggle.setChecked(!this.owner.activity.personalGcmToggle.isChecked()?true:false);
	      } else if(this.owner.activity.action.equals("news")) {
	         this.owner.activity.newsToggle.setChecked(!this.owner.activity.newsToggle.isChecked()?true:false);
	      }

	   }
	}
