/*
 * Starts the social sign-in screen and drains the main looper so posted work runs. It then expects
 * a greeting toast built from the facebook_user_name string resource.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {

  @Test
  public void greetsTheSignedInUserByName() {
    FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Hello " + activity.getString(R.string.facebook_user_name) + "!",
        ShadowToast.getTextOfLatestToast());
  }
}
