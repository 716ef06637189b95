package unnamed;

/**
 * Stand-in for the YouTube Android Player API's player provider (YouTubePlayer.Provider), which
 * cannot be had here: it starts a player for a developer key and reports to the listener.
 */
public interface PlayerProvider {
	void initialize(String developerKey, InitListener listener);
}
