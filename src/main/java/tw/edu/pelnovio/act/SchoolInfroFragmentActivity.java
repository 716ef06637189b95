/*
 * Plays school introduction videos in an embedded YouTube player under a custom title bar.
 * onCreate initializes the player fragment with this activity as its listener. onPlayerInitialized
 * stores the player and cues the first video unless state was restored. Three buttons each cue one
 * of three videos on the stored player, and getPlayer hands the same fragment to the base class.
 */
package tw.edu.pelnovio.act;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class SchoolInfroFragmentActivity extends YouTubeFailureRecoveryActivity {
	YouTubePlayer player;

	@Override
	public final void onPlayerInitialized(YouTubePlayer youTubePlayer, boolean wasRestored) {
		player = youTubePlayer;
		// A restored player keeps its previous video, so nothing is cued over it.
		if (!wasRestored) {

			player.cueVideo("yo24tB2iivY");
		}
	}

	@Override
	protected final YouTubePlayer.Provider getPlayer() {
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

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.school_info_header);
		findViewById(R.id.header);
		YouTubePlayerSupportFragment youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
				.findFragmentById(R.id.yt);
		// Initialization is asynchronous; the player reaches this activity later through
		// onPlayerInitialized.
		youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);

		/* declare the buttons in this activity */
		Button firstButton = (Button) findViewById(R.id.first);
		Button secondButton = (Button) findViewById(R.id.second);
		Button thirdButton = (Button) findViewById(R.id.third);

		/* set listeners for the buttons */
		firstButton.setOnClickListener(new View.OnClickListener() {
			// Buttons can be tapped before initialization finishes, so each handler checks player
			// for null and does nothing until it is set.
			@Override
			public void onClick(View v) {
				/* play the first video */
				if (player != null) {
					// cueVideo loads the video without starting playback; this button cues the
					// same video that onPlayerInitialized cues.
					player.cueVideo("yo24tB2iivY");
				}
			}
		});

		secondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* play the second video */
				if (player != null) {
					player.cueVideo("3ut6laCUbMc");
				}
			}
		});

		thirdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* play the third video */
				if (player != null) {
					player.cueVideo("noQAVH-g0jw");
				}
			}
		});
	}

}
