package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * The cancel button adds nothing. The dialog closes itself.
 */
class YoutubeL1Activity$1$2 implements DialogInterface.OnClickListener {

	YoutubeL1Activity$1$2(YoutubeL1Activity$1 handler) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
