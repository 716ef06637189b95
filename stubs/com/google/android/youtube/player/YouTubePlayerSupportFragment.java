/*
 * Any non-blank key succeeds and the listener is called at once; the library verifies the key
 * through the YouTube service.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, which cannot be had
 * here. It plays nothing: initialising with a key hands the listener a player that shows the id of
 * the video cued; a blank key fails as an invalid developer key.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private TextView screen;
	private YouTubePlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screen = new TextView(inflater.getContext());
		if (player != null) {
			player.showOn(screen);
		}
		return screen;
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (developerKey == null || developerKey.trim().length() == 0) {
			listener.onInitializationFailure(YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
			return;
		}
		player = new YouTubePlayer();
		player.showOn(screen);
		listener.onPlayerInitialized(player, false);
	}
}
