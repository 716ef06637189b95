/*
 * Shows the school song in an embedded YouTube player, with a fixed title in the custom header.
 * onCreate sets up the window and initializes the player fragment with this activity as its
 * listener. onPlayerInitialized then cues the single video unless the player state was restored.
 */
package tw.edu.pelnovio.act;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class SchoolSongFragmentActivity extends YouTubeFailureRecoveryActivity {
	@Override
	public final void onPlayerInitialized(YouTubePlayer player, boolean wasRestored) {
		// A restored player keeps whatever it had loaded, so the video is cued only on a fresh
		// start.
		if (!wasRestored) {

			player.cueVideo("NloNDZmyjro");
		}
	}

	@Override
	protected final YouTubePlayer.Provider getPlayer() {
		// The base class receives this fragment as the player provider.
		return (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.yt);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView and filled in with
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.navigation_fragment);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.header);
		final TextView mTitle = (TextView) findViewById(R.id.header);
		mTitle.setText("校歌");
		YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.yt);
		youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY",
				this);
	}

}
