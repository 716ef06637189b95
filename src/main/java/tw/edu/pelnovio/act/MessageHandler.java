/*
 * Runs UI work for the gallery activity. What 1 shows a dialog whose button closes the activity,
 * 1005 hides the progress wheel and 2001 shows a short toast.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class MessageHandler extends Handler {
	GalleryZoomImageActivity activity;

	MessageHandler(GalleryZoomImageActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1: {
				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_menu_upload)
						.setTitle("照片傳輸中斷")
						.setMessage("照片傳輸中斷，請確認網路正常後重新點選圖片")
						.setPositiveButton("確定",
								new FinishClickListener(this)).show();
				break;
			}
			case 1005:
				activity.progressWheel.setVisibility(View.INVISIBLE);
				break;
			case 2001: {
				Toast.makeText(activity, "網路速度過慢", Toast.LENGTH_SHORT).show();
				break;
			}
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
