package unnamed;

import android.widget.TextView;

/**
 * Stand-in for the YouTube player library's player (YouTubePlayer) under the short name the code
 * uses: a(videoId) cues a video, which here is kept and shown as text.
 */
public final class cj {
	private TextView screen;
	private String videoId;

	public void a(String videoId) {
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
