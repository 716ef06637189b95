/*
 * Checks, against a fresh local SchoolServer for each test, that ServerUtilities.register records
 * the device together with its user and sets PushRegistrar's registered flag, that unregister
 * clears the flag, and that each call ends by broadcasting the matching status message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;
import tw.edu.pelnovio.act.R;

@RunWith(RobolectricTestRunner.class)
public class ServerUtilitiesTest {

  private SchoolServer server;
  private Application app;

  /**
   * Each test gets a new server instance, so its device records start out empty.
   */
  @Before
  public void startServer() {
    server = SchoolServer.start();
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Reads the message extra of the newest broadcast the app sent, because Robolectric keeps every
   * one sent so far; if none was sent, get throws.
   */
  private String lastBroadcast() {
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    return sent.get(sent.size() - 1).getStringExtra("message");
  }

  @Test
  public void registerRecordsTheDeviceAndSetsTheFlag() {
    assertTrue(ServerUtilities.register(app, "reg-9", "s1001001"));
    // records returns a copy, oldest first, so on this fresh server get(0) is the registration
    // just made.
    Map<String, String> device = server.records("device").get(0);
    assertEquals("reg-9", device.get("regId"));
    assertEquals("s1001001", device.get("userId"));
    assertTrue(PushRegistrar.isRegisteredOnServer(app));
    assertEquals(app.getString(R.string.server_registered), lastBroadcast());
  }

  @Test
  public void unregisterClearsTheFlag() {
    // The flag is set first so that the assertion shows unregister clearing it, not merely finding
    // it unset.
    PushRegistrar.setRegisteredOnServer(app, true);
    ServerUtilities.unregister(app, "reg-9", "s1001001");
    assertFalse(PushRegistrar.isRegisteredOnServer(app));
    assertEquals(app.getString(R.string.server_unregistered), lastBroadcast());
  }
}
