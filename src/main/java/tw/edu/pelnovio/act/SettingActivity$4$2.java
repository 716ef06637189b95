package tw.edu.pelnovio.act;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

class SettingActivity$4$2 implements DialogInterface.OnClickListener {
	   private SettingActivity$4 owner;

	   SettingActivity$4$2(SettingActivity$4 owner) {
	      this.owner = owner;
	   }

	   @Override
	   public void onClick(DialogInterface dialog, int whichButton) {
	      File sd = Environment.getExternalStorageDirectory();
	      // The folder path is the external storage directory plus the app name.
	      File dir = new File(sd.getParent() + "/" + sd.getName() + "/" + this.owner.activity.cacheFolderName);
	      // Only an existing folder is wiped and recreated empty. A missing folder stays absent.
	      if(dir.exists()) {
	         this.owner.activity.deleteRecursively(dir);
	         dir.mkdirs();
	      }

	   }
	}
