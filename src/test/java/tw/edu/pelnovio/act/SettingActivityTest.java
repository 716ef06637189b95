/*
 * Tests SettingActivity's toggles, which sync with SchoolServer before changing state. click sets
 * the push id, builds the screen, presses a toggle and waits for the reply. A confirmed change
 * turns news push off in the toggle, the app and the "Data" preferences. A refusal or a cancelled
 * failure leaves it on. Turning off password saving clears the stored password.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

  private SchoolServer server;
  private SharedPreferences prefs;

  @Before
  public void startServer() {
    server = SchoolServer.start();
    // The "Data" preferences file is the one the screen writes, so assertions read what it saved.
    prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** Opens the settings of a device with this push id and clicks a toggle; waits for the sync. */
  private SettingActivity click(String regId, int toggle) throws InterruptedException {
    ((MyApplication) RuntimeEnvironment.getApplication()).regId = regId;
    SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
    screen.findViewById(toggle).performClick();
    // Waits up to 10 s for a response with the progress dialog gone. On timeout it returns anyway,
    // so the caller's asserts decide.
    for (int i = 0; i < 200 && (screen.response == null || screen.progressDialog.isShowing()); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return screen;
  }

  @Test
  public void newsPushTurnedOffWhenTheServerConfirms() throws InterruptedException {
    SettingActivity screen = click("test-reg-id", R.id.news_toggle);
    assertFalse(screen.newsToggle.isChecked());
    assertFalse(screen.app.gcmEnabled);
    // The default of true means a missing key would fail this check, so the false must really have
    // been saved.
    assertFalse(prefs.getBoolean("isEnableGCM", true));
    assertEquals("off", server.records("push").get(0).get("state"));
  }

  @Test
  public void newsPushStaysOnWhenTheServerRefuses() throws InterruptedException {
    SettingActivity screen = click("unknown-device", R.id.news_toggle);
    assertTrue(screen.newsToggle.isChecked());
    assertTrue(prefs.getBoolean("isEnableGCM", true));
  }

  @Test
  public void aFailedSyncPutsTheToggleBackOnce() throws InterruptedException {
    // With the server down, the sync fails and a dialog is shown instead.
    server.stop();
    SettingActivity screen = click("test-reg-id", R.id.news_toggle);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The negative button cancels, and the toggle goes back to on.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    Thread.sleep(100);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.newsToggle.isChecked());
  }

  @Test
  public void notSavingThePasswordAnyMoreClearsIt() throws InterruptedException {
    // commit writes synchronously, so the screen sees the saved password during setup.
    prefs.edit().putBoolean("isSavePassword", true).putString("userPw", "campus123").commit();
    SettingActivity screen = click("test-reg-id", R.id.setting_password_toggle);
    assertFalse(screen.app.rememberPassword);
    // The password is overwritten with "" rather than removed; a removed key would read as null
    // here.
    assertEquals("", prefs.getString("userPw", null));
    // Without a remembered password, the personal push toggle is disabled.
    assertFalse(((ToggleButton) screen.findViewById(R.id.setting_personal_gcm_toggle)).isEnabled());
  }
}
