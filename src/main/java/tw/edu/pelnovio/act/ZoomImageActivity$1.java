package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Created on the main thread, so messages from the loader task run on the UI thread. 1 means
 * failure, 1005 means image ready, 2001 shows a toast.
 */
class ZoomImageActivity$1 extends Handler {
    ZoomImageActivity activity;

    ZoomImageActivity$1(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch(message.what) {
                case 1:
                    // 傳輸中斷，提示後關閉畫面
                    new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_menu_upload)
                            .setTitle("\u7167\u7247\u50b3\u8f38\u4e2d\u65b7")
                            .setMessage("\u7167\u7247\u50b3\u8f38\u4e2d\u65b7\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u6b63\u5e38\u5f8c\u91cd\u65b0\u9ede\u9078\u5716\u7247")
                            .setPositiveButton("\u78ba\u5b9a", new ZoomImageActivity$1$1(this)).show();
                    break;
                case 1005:
                    // 讀圖完成
                    ZoomImageActivity.access$100(this.activity);
                    // 4 is View.INVISIBLE, which hides the wheel but keeps its layout space.
                    this.activity.progressWheel.setVisibility(4);
                    // Marks this image in the flags array that is returned on Back.
                    this.activity.loaded[this.activity.loadedIndex] = true;
                    break;
                case 2001:
                    String text = "\u7db2\u8def\u901f\u5ea6\u904e\u6162";
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this.activity, text, 0).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
        catch(Exception e) {
            // Errors are logged and dropped so one bad message does not end the UI thread.
            e.printStackTrace();
        }
    }
}
