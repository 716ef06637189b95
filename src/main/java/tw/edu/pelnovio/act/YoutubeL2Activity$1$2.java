package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * The cancel button adds nothing. The dialog closes itself.
 */
class YoutubeL2Activity$1$2 implements DialogInterface.OnClickListener {

	YoutubeL2Activity$1$2(YoutubeL2Activity$1 handler) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
