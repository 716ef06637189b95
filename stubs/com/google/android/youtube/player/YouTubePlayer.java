/*
 * A class here, though the library's player is an interface; cueing a video only shows its id as
 * text.
 */
package com.google.android.youtube.player;

import android.widget.TextView;

/**
 * Stand-in for the YouTube player library's player, which cannot be had here: cueVideo(videoId)
 * cues a video, which here is kept and shown as text.
 */
public final class YouTubePlayer {
	private TextView screen;
	private String videoId;

	public void cueVideo(String videoId) {
		this.videoId = videoId;
		showOn(screen);
	}

	/** Shows the cued video's id on the player's view. */
	public void showOn(TextView view) {
		screen = view;
		if (screen != null && videoId != null) {
			screen.setText(videoId);
		}
	}

	/**
	 * Stand-in for the library's player provider: it starts a player for a developer key and
	 * reports to the listener. The player fragment is one.
	 */
	public interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	/** Stand-in for the library's OnInitializedListener, in the form the code calls it. */
	public interface OnInitializedListener {
		void onInitializationFailure(YouTubeInitializationResult result);

		void onPlayerInitialized(YouTubePlayer player, boolean wasRestored);
	}
}
