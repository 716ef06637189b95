/*
 * Handles a failed YouTube player start. Errors the user can fix get the library's recovery
 * dialog, and other errors get a long toast. A return from that dialog starts the player again
 * through the subclass's getPlayer.
 */
package tw.edu.pelnovio.act;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base class for Activities that need to handle YouTube initialization errors. Subclasses
 * provide the {@link YouTubePlayer.Provider} to initialize through {@link #getPlayer}.
 *
 * Subclasses that wish to implement their own error handling behaviour should override
 * {@link #onActivityResult} with their own implementation.
 */
public abstract class YouTubeFailureRecoveryActivity extends FragmentActivity
    implements YouTubePlayer.OnInitializedListener {

  private static final int RECOVERY_DIALOG_REQUEST = 1;

  @Override
  public final void onInitializationFailure(YouTubeInitializationResult result) {
    // A recoverable result's dialog is started with RECOVERY_DIALOG_REQUEST, which is how
    // onActivityResult recognises its return.
    if (result.isUserRecoverable()) {
      result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
    } else {
      String errorMessage = String.format(getString(R.string.player_error), result.toString());
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  /** To be implemented by subclasses to provide a {@link YouTubePlayer.Provider} instance. */
  protected abstract YouTubePlayer.Provider getPlayer();

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Initialization is retried whatever resultCode the dialog returned, including a cancel.
    if (requestCode == RECOVERY_DIALOG_REQUEST) {
      // Retry initialization if user performed a recovery action
      getPlayer().initialize("YOUR_YOUTUBE_API_KEY", this);
    }
  }
}
