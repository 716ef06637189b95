package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;

/** handler. 接受伺服器送過來的訊息 */
	 class TrafficActivity$1 extends Handler {
	TrafficActivity activity;

	 TrafficActivity$1(TrafficActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void handleMessage(Message message) {
	      // The dialog is dismissed for every message, including the 3000 that comes before the
	      // task's message 10.
	      this.activity.progressDialog.dismiss();
	      switch(message.what) {
	      case 3000:
	         new AlertDialog.Builder(this.activity)
	        		  .setTitle("目前連線錯誤")
	        		  .setMessage("選擇重新連線或取消連線")
	    	          .setPositiveButton("重新連線", new TrafficActivity$1$1(this))
	    	          .setNegativeButton("取消", new TrafficActivity$1$2(this))
	    	          .show();
	         break;
	      case 10:
	          // Each row shows only "name". The full map stays in the adapter, so the click
	          // listener can still read "content". The click listener is attached again on every
	          // load.
	          this.activity.adapter = new SimpleAdapter(
	              this.activity.getApplicationContext(),
	              this.activity.items,
	              R.layout.traffic_list_line,
	              new String[] {
	              "name"
	              },
	              new int[] {
	              R.id.name
	              });
	          this.activity.listView.setAdapter(this.activity.adapter);

	          this.activity.listView.setOnItemClickListener(new TrafficActivity$2(this.activity));
	          break;
	      default:
	          break;
	      }

	      super.handleMessage(message);
	   }
	}
