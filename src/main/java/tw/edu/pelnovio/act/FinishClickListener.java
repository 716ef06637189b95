/*
 * Closes the gallery activity when the dialog's button is pressed, reaching it through the handler
 * that built the dialog.
 */
package tw.edu.pelnovio.act;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	private MessageHandler owner;

	FinishClickListener(MessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		owner.activity.finish();
	}
}
