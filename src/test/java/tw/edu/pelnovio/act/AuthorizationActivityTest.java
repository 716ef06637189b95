/*
 * Drives the sign-in screen under Robolectric against a local SchoolServer that is started before
 * each test and stopped after it. Each test checks the resulting toast, the app's loggedIn flag,
 * the saved preferences, the next screen and the server's records. signIn builds the screen with
 * its title extra, sets a registration id, fills both fields, clicks sign-in and waits for a
 * toast. The sign-in request and the device report run off the main thread, so waitFor alternates
 * real sleeps with draining the main looper.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

  private SchoolServer server;

  @Before
  public void startServer() {
    server = SchoolServer.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Polls up to 200 times with 50 ms sleeps, about ten seconds, and drains queued main-thread work
   * each round. It returns silently on timeout, so only the asserts that follow can fail.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Opened as the main page's MyDYU button opens it, then signs in with these fields. */
  private AuthorizationActivity signIn(String id, String password) throws InterruptedException {
    Intent intent = new Intent()
        .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.txtMainMyDYU));
    AuthorizationActivity screen = Robolectric.buildActivity(AuthorizationActivity.class, intent).setup().get();
    // Set before the click so the device record sent after a successful sign-in carries a known
    // id, which the first test checks.
    screen.app.regId = "test-reg-id";
    ((EditText) screen.findViewById(R.id.userIdEditText)).setText(id);
    ((EditText) screen.findViewById(R.id.passwordEditText)).setText(password);
    screen.findViewById(R.id.signInButton).performClick();
    // Every outcome, including the refusal of an empty field, ends in a toast, so the toast's
    // appearance marks the attempt as finished.
    waitFor(() -> ShadowToast.getLatestToast() != null);
    return screen;
  }

  @Test
  public void acceptedSignInOpensMyDyuAndRecordsTheDevice() throws InterruptedException {
    AuthorizationActivity screen = signIn("s1001001", "campus123");
    assertEquals("已登入", ShadowToast.getTextOfLatestToast());
    assertTrue(screen.app.loggedIn);
    SharedPreferences prefs = screen.getSharedPreferences("Data", Context.MODE_PRIVATE);
    assertEquals("s1001001", prefs.getString("userId", ""));
    assertTrue(prefs.getBoolean("hasLogin", false));

    // Advances the main looper's clock by a second so that any delay before the next screen opens
    // has passed before the started intent is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(MyDYUActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(screen.isFinishing());
    // The device record can arrive after the screen change, so it is polled for rather than
    // asserted at once.
    waitFor(() -> !server.records("device").isEmpty());
    assertEquals("s1001001", server.records("device").get(0).get("userId"));
    assertEquals("test-reg-id", server.records("device").get(0).get("regId"));
  }

  @Test
  public void refusedSignInShowsTheFailureAndStaysSignedOut() throws InterruptedException {
    AuthorizationActivity screen = signIn("s1001001", "wrong");
    assertEquals("登入失敗", ShadowToast.getTextOfLatestToast());
    assertFalse(screen.app.loggedIn);
    assertTrue(screen.findViewById(R.id.userIdEditText).isEnabled());
    // The server logs refused attempts too, with result "0".
    assertEquals("0", server.records("login").get(0).get("result"));
  }

  @Test
  public void anEmptyPasswordIsRefusedWithoutAsking() throws InterruptedException {
    signIn("s1001001", "");
    assertEquals("帳號或密碼不能空白", ShadowToast.getTextOfLatestToast());
    // The absence of any login record shows the empty field was rejected on the device before any
    // request was sent.
    assertTrue(server.records("login").isEmpty());
  }
}
