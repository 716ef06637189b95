package tw.edu.pelnovio.act;

import android.content.DialogInterface;

class SettingActivity$4$1 implements DialogInterface.OnClickListener {
	   /**
	    * Listener for the "取消" button. It does nothing, and the dialog closes on its own.
	    */
	   SettingActivity$4$1(SettingActivity$4 owner) {
	   }

	   @Override
	   public void onClick(DialogInterface dialog, int whichButton) {
	   }
	}
