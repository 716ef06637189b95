package unnamed;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Stand-in for the YouTube player library's OnInitializedListener, in the form the code calls it.
 */
public interface InitListener {
	void onInitializationFailure(InitResult result);

	void onPlayerInitialized(YouTubePlayer player, boolean wasRestored);
}
