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
}
