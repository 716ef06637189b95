package tw.edu.pelnovio.act;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Cancel only shows a short toast. The dialog closes and the map screen stays open.
 */
class NavigatingMapV2$2 implements DialogInterface.OnClickListener {
    NavigatingMapV2$2(NavigatingMapV2 activity) {
        this.activity = activity;
    }

    private NavigatingMapV2 activity;

    @Override
    public void onClick(final DialogInterface dialog,
                        final int id) {
        Toast.makeText(activity,
                "未開啟定位服務，無法使用本工具!!",
                Toast.LENGTH_SHORT).show();
    }

}
