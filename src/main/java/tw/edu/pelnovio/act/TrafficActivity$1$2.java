package tw.edu.pelnovio.act;

import android.content.DialogInterface;

class TrafficActivity$1$2 implements DialogInterface.OnClickListener {
	   /**
	    * Cancel does nothing. The dialog closes and the list stays as last loaded.
	    */
	   TrafficActivity$1$2(TrafficActivity$1 owner) {
	   }

	   @Override
	   public void onClick(DialogInterface dialog, int whichButton) {
	   }
	}
