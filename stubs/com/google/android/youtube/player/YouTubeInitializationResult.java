/*
 * Two results only, where the library's is an enum of many.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube player library's YouTubeInitializationResult: why a player could not
 * start, and whether the user can mend it (a dialog) or not.
 */
public final class YouTubeInitializationResult {
	public static final YouTubeInitializationResult SERVICE_MISSING =
			new YouTubeInitializationResult("SERVICE_MISSING", true);
	public static final YouTubeInitializationResult DEVELOPER_KEY_INVALID =
			new YouTubeInitializationResult("DEVELOPER_KEY_INVALID", false);

	private final String name;
	private final boolean recoverable;

	private YouTubeInitializationResult(String name, boolean recoverable) {
		this.name = name;
		this.recoverable = recoverable;
	}

	public boolean isUserRecoverable() {
		return recoverable;
	}

	/**
	 * Shows only the name, not the library's repair dialog.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name).create();
	}

	@Override
	public String toString() {
		return name;
	}
}
