package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Map stand-in (the map service can't be had here): the check that the map services are on the
 * device. The stand-in map is always there.
 */
public final class MapServices {
	/** The status meaning the services are available. */
	public static final int SUCCESS = 0;

	private MapServices() {
	}

	public static int isAvailable(Context context) {
		return SUCCESS;
	}

	/** The dialog shown for a status other than SUCCESS. */
	public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
		// Ignores requestCode; the dialog only shows a message and offers no action to resolve the
		// status.
		return new AlertDialog.Builder(activity).setMessage("Map services unavailable (" + status + ")").create();
	}
}
