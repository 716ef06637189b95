package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * The retry button shows the progress dialog and starts a fresh fetch.
 */
class YoutubeL1Activity$1$1 implements DialogInterface.OnClickListener {

	private YoutubeL1Activity$1 handler;

	YoutubeL1Activity$1$1(YoutubeL1Activity$1 handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.progressDialog.show();
		new YoutubeL1Activity$GetVideo(handler.activity, (byte) 0).execute(1000);
	}
}
