package tw.edu.pelnovio.act;

import android.content.DialogInterface;

class TrafficActivity$1$1 implements DialogInterface.OnClickListener {
	   private TrafficActivity$1 owner;

	   TrafficActivity$1$1(TrafficActivity$1 owner) {
	      this.owner = owner;
	   }

	   @Override
	   public void onClick(DialogInterface dialog, int whichButton) {
	      // Retry shows the progress dialog again and starts a new task, whose result replaces
	      // items.
	      this.owner.activity.progressDialog.show();
	      TrafficActivity$GetServerData task = new TrafficActivity$GetServerData(this.owner.activity, (byte) 0);
	      task.execute(Integer.valueOf(1000));
	   }
	}
