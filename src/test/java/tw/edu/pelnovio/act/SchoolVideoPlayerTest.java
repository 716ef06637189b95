/*
 * Tests the YouTube player screens. Each one cues a video id that the test reads from the player
 * fragment's first TextView. A button switches the info screen's video, and a recoverable
 * initialization failure shows a dialog while any other failure shows a toast naming the error.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.android.youtube.player.YouTubeInitializationResult;

@RunWith(RobolectricTestRunner.class)
public class SchoolVideoPlayerTest {

  /**
   * Reads the cued id from the first child of the player fragment's view.
   */
  private static String shown(YouTubeFailureRecoveryActivity screen) {
    ViewGroup player = (ViewGroup) screen.getSupportFragmentManager().findFragmentById(R.id.yt).getView();
    return ((TextView) player.getChildAt(0)).getText().toString();
  }

  @Test
  public void schoolInfoCuesItsVideoAndTheButtonsSwitch() {
    SchoolInfroFragmentActivity screen =
        Robolectric.buildActivity(SchoolInfroFragmentActivity.class).setup().get();
    // Runs posted main-thread work before reading the first cued video.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("yo24tB2iivY", shown(screen));
    screen.findViewById(R.id.third).performClick();
    assertEquals("noQAVH-g0jw", shown(screen));
  }

  @Test
  public void schoolSongCuesTheSongUnderItsTitle() {
    SchoolSongFragmentActivity screen =
        Robolectric.buildActivity(SchoolSongFragmentActivity.class).setup().get();
    assertEquals("NloNDZmyjro", shown(screen));
    assertEquals("校歌", ((TextView) screen.findViewById(R.id.header)).getText().toString());
  }

  @Test
  public void failuresShowADialogWhenRecoverableElseAToast() {
    SchoolSongFragmentActivity screen =
        Robolectric.buildActivity(SchoolSongFragmentActivity.class).setup().get();
    // SERVICE_MISSING counts as recoverable, so a dialog is shown. DEVELOPER_KEY_INVALID does not,
    // so a toast is shown that includes its name.
    screen.onInitializationFailure(YouTubeInitializationResult.SERVICE_MISSING);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    screen.onInitializationFailure(YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
    assertTrue(ShadowToast.getTextOfLatestToast().contains("DEVELOPER_KEY_INVALID"));
  }
}
