/*
 * Exercises the portal screen under Robolectric against a local SchoolServer, with the
 * application's sign-in fields set before each activity is built. Each test builds the screen with
 * or without a message id and checks the WebActivity intent it starts. It then polls until the
 * server has recorded a usageLog entry that names the action taken.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MyDYUActivityTest {

  private SchoolServer server;

  @Before
  public void signedIn() {
    // A fresh server per test, stopped in @After, so one test's usage records are never seen by
    // the next.
    server = SchoolServer.start();
    // These fields must be set before open builds the activity, because the asserted URL carries
    // them as a=s1001001&p=campus123.
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    app.loggedIn = true;
    app.userId = "s1001001";
    app.sessionKey = "campus123";
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * With a null msgID the screen only waits for a button. With an id it opens that message during
   * setup, so no click is needed.
   */
  private static MyDYUActivity open(String msgID) {
    Intent intent = new Intent().putExtra("title", "我的校園").putExtra("msgID", msgID);
    return Robolectric.buildActivity(MyDYUActivity.class, intent).setup().get();
  }

  @Test
  public void aPortalButtonOpensItsPageAndLogsTheUse() throws InterruptedException {
    MyDYUActivity screen = open(null);
    screen.findViewById(R.id.button_my_schedule).performClick();
    Intent page = shadowOf(screen).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("https://campus-portal.example/app/my_schedule.php?a=s1001001&p=campus123",
        page.getStringExtra("url"));
    assertEquals("true", page.getStringExtra("backbtn"));
    // Polls for up to 200 × 50 ms = 10 s, idling the main looper so the logging request's
    // callbacks can run. If nothing ever arrives, get(0) below throws instead of asserting.
    for (int i = 0; i < 200 && server.records("usageLog").isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals("[\"我的課表\"]", server.records("usageLog").get(0).get("action"));
  }

  @Test
  public void aMessageIdOpensThatMessageAtOnce() throws InterruptedException {
    MyDYUActivity screen = open("42");
    assertEquals("https://campus-portal.example/app/my_message.php?a=s1001001&p=campus123&m=42",
        shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    // Its use is logged too, before the next test's server starts.
    for (int i = 0; i < 200 && server.records("usageLog").isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals("[\"新訊息\"]", server.records("usageLog").get(0).get("action"));
  }
}
