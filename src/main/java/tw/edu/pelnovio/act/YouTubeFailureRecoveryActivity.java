package tw.edu.pelnovio.act;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import unnamed.InitListener;
import unnamed.InitResult;
import unnamed.PlayerProvider;

/**
 * Base class for Activities that need to handle YouTube initialization errors. Subclasses
 * provide the {@link PlayerProvider} to initialize through {@link #getPlayer}.
 *
 * Subclasses that wish to implement their own error handling behaviour should override
 * {@link #onActivityResult} with their own implementation.
 */
public abstract class YouTubeFailureRecoveryActivity extends FragmentActivity
    implements InitListener {

  private static final int RECOVERY_DIALOG_REQUEST = 1;

  @Override
  public final void onInitializationFailure(InitResult result) {
    if (result.isUserRecoverable()) {
      result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
    } else {
      String errorMessage = String.format(getString(R.string.player_error), result.toString());
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }

  /** To be implemented by subclasses to provide a {@link PlayerProvider} instance. */
  protected abstract PlayerProvider getPlayer();

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == RECOVERY_DIALOG_REQUEST) {
      // Retry initialization if user performed a recovery action
      getPlayer().initialize("YOUR_YOUTUBE_API_KEY", this);
    }
  }
}
