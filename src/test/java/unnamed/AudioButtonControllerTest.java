package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tw.edu.pelnovio.act.R;

@RunWith(RobolectricTestRunner.class)
public class AudioButtonControllerTest {

  private static int background(Button button) {
    // Reads the drawable resource id the background was created from, so backgrounds are compared
    // by id.
    return shadowOf(button.getBackground()).getCreatedFromResId();
  }

  @Test
  public void clicksShowTheChosenBackgrounds() {
    Uri voice = Uri.parse("http://127.0.0.1:18765/images/bell.wav");
    // Registers the clip as 500 ms long with no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), voice),
        new ShadowMediaPlayer.MediaInfo(500, 0));
    Button button = new Button(RuntimeEnvironment.getApplication());
    AudioButtonController controller = new AudioButtonController(button, voice);
    controller.setIdleBackground(R.drawable.arrow);
    controller.setPlayingBackground(R.drawable.point);
    controller.onClick(button);
    // After the first click the idle background shows; the second click switches to the playing
    // one.
    assertEquals(R.drawable.arrow, background(button));
    controller.onClick(button);
    assertEquals(R.drawable.point, background(button));
  }

  @Test
  public void aClickWithNoPreparedSourceDoesNothing() {
    Button button = new Button(RuntimeEnvironment.getApplication());
    AudioButtonController controller = new AudioButtonController(button, Uri.parse("http://127.0.0.1:18765/images/none.wav"));
    controller.onClick(button);
    // With no media info for this URI, the controller never starts playing.
    assertFalse(controller.isPlaying());
  }
}
