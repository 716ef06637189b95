package tw.edu.pelnovio.act;

import android.content.DialogInterface;

class ZoomImageActivity$1$1 implements DialogInterface.OnClickListener {
    private final ZoomImageActivity$1 handler;

    ZoomImageActivity$1$1(ZoomImageActivity$1 handler) {
        this.handler = handler;
    }

    @Override // android.content.DialogInterface$OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The OK button of the transfer-failure dialog closes the whole screen.
        this.handler.activity.finish();
    }
}
