/*
 * Opens VideoActivity with a url extra and waits for its progress bar to go. It then checks the
 * video source, the intent the full-screen button starts and that the close button finishes the
 * screen.
 */
package tw.com.chte.south.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tw.edu.pelnovio.act.R;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

  @Test
  public void hidesItsProgressBarOncePlayingAndOpensItselfFullScreen() throws Exception {
    String url = "http://127.0.0.1:18765/images/clip.mp4";
    VideoActivity screen = Robolectric.buildActivity(VideoActivity.class,
        new Intent().putExtra("url", url)).setup().get();
    View bar = screen.findViewById(R.id.progress);
    // Up to 50 × 100 ms; each pass idles the main looper so callbacks posted to it run.
    for (int i = 0; i < 50 && bar.getVisibility() != View.GONE; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(View.GONE, bar.getVisibility());
    assertEquals(url, shadowOf((android.widget.VideoView) screen.findViewById(R.id.video)).getVideoURIString());

    screen.findViewById(R.id.fullscreen).performClick();
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(url, next.getStringExtra("url"));
    // The flag travels as the string "true", so the receiving screen must read it with
    // getStringExtra, not getBooleanExtra.
    assertEquals("true", next.getStringExtra("fullscreen"));

    screen.findViewById(R.id.close).performClick();
    assertTrue(screen.isFinishing());
  }
}
