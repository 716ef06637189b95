/*
 * Tests the app's entry points against SchoolServer. These are the splash delay, the home buttons
 * and the usage log they feed, push messages turned into notifications, and push registration
 * reported to the server. push and the message test hand a receive intent straight to
 * GCMIntentService and poll the NotificationManager. The notification's saved intent then starts
 * the home screen, which forwards to the screen it names. settle gives server calls time to arrive
 * by alternating real sleeps with advances of the looper clock.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.SchoolServer;
import unnamed.PushRegistrar;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

  private SchoolServer server;

  @Before
  public void startServer() {
    server = SchoolServer.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private static void settle() throws InterruptedException {
    // Twenty rounds with no early exit: about one second of real time and two seconds of looper
    // time.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  @Test
  public void splashLeadsToHomeAfterOneSecond() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // 900 ms is still short of the one-second delay, so nothing has started yet; 200 ms more
    // passes it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    assertEquals(null, shadowOf(splash).getNextStartedActivity());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void eachHomeButtonOpensItsScreen() throws Exception {
    // Each row holds a button id, the expected screen class and, where the screen gets a title
    // extra, the name of the string resource that title must match.
    Object[][] buttons = {
        {R.id.btnMyDYU, AuthorizationActivity.class, "txtMainMyDYU"},
        {R.id.btnTouchSmart, BusActivity.class, "txtBus"},
        {R.id.btnNewsButton, WebActivity.class, "txtExamNews"},
        {R.id.btnNewsBoard, NewsActivity.class, null},
        {R.id.btnCloseUp, WebActivity.class, "txtCloseUp"},
        {R.id.btnYuanBanList, WebActivity.class, "txtGallery"},
        {R.id.btnYoutube, YoutubeL2Activity.class, null},
        {R.id.btnGallery, GalleryListActivity.class, null},
        {R.id.btnAr, ARListActivity.class, null},
        {R.id.btnDeanList, WebActivity.class, "txtTraffic"},
        {R.id.btnSafetyControl, SafetyActivity.class, null},
        {R.id.btnSetting, SettingActivity.class, null},
    };
    MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
    for (Object[] button : buttons) {
      home.findViewById((Integer) button[0]).performClick();
      // getNextStartedActivity consumes the intent, so each button's check sees only its own
      // start.
      Intent started = shadowOf(home).getNextStartedActivity();
      assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
      if (button[2] != null) {
        // Looks up the string resource by name at run time.
        int title = home.getResources().getIdentifier((String) button[2], "string", home.getPackageName());
        assertEquals(home.getString(title), started.getStringExtra("title"));
      }
    }
    settle();
    // Each press is reported to the usage log; the YouTube button under the YouTube name.
    List<Map<String, String>> usage = server.records("usageLog");
    // Twelve presses yield eleven entries, and entry 5 holds the youtube string as a one-element
    // JSON array.
    assertEquals(11, usage.size());
    assertEquals("[\"" + home.getString(R.string.youtube) + "\"]", usage.get(5).get("action"));
  }

  private static Notification push(String key, String value, int id) throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(key, value)
        .putExtra("android", "新訊息");
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Cleared first so that, when push is called twice with the same id, the poll waits for the
    // new notification instead of finding the old one.
    manager.cancelAll();
    GCMIntentService service = Robolectric.buildService(GCMIntentService.class, message).create().get();
    // buildService only creates the service, so onStartCommand is called by hand. The notification
    // may appear later, so it is polled for up to 50 rounds of 50 ms.
    service.onStartCommand(message, 0, 1);
    for (int i = 0; i < 50 && shadowOf(manager).getNotification(id) == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Null if no notification with that id appeared in time.
    return shadowOf(manager).getNotification(id);
  }

  @Test
  public void newsPushOpensTheNewsTabItNames() throws Exception {
    // A first news push is replaced by a second, so the later func value decides the tab: "4,3"
    // gives tabIndex "3".
    push("func", "4,1", 0);
    Notification notification = push("func", "4,3", 0);
    Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("3", opened.getStringExtra("tabIndex"));
    MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, opened).setup().get();
    Intent news = shadowOf(home).getNextStartedActivity();
    assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
    assertEquals("3", news.getStringExtra("tabIndex"));
  }

  @Test
  public void messagePushOpensSignInWhenSignedOut() throws Exception {
    // Turns on isEnablePersonalGCM in the Data preferences before the message arrives.
    RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit()
        .putBoolean("isEnablePersonalGCM", true).commit();
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    Context context = RuntimeEnvironment.getApplication();
    Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msgID", "77");
    GCMIntentService service = Robolectric.buildService(GCMIntentService.class, message).create().get();
    service.onStartCommand(message, 0, 1);
    for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
    // Started with the notification's intent while signed out, the home screen forwards to sign-in
    // with the msgID and the sign-in title.
    MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, opened).setup().get();
    Intent signIn = shadowOf(home).getNextStartedActivity();
    assertEquals(AuthorizationActivity.class.getName(), signIn.getComponent().getClassName());
    assertEquals("77", signIn.getStringExtra("msgID"));
    assertEquals(context.getString(R.string.txtMainMyDYU), signIn.getStringExtra("title"));
  }

  @Test
  public void registrationReachesTheServer() throws Exception {
    Robolectric.buildActivity(MainPageActivity.class).setup();
    Context context = RuntimeEnvironment.getApplication();
    // Creating the home screen is expected to start the registration service. That intent's
    // registration_id is then passed back to the push service as the registration result.
    Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertNotNull(registration);
    String regId = registration.getStringExtra("registration_id");
    GCMIntentService service = Robolectric.buildService(GCMIntentService.class, registration).create().get();
    service.onStartCommand(registration, 0, 1);
    // Up to 100 rounds of 50 ms for the device record to arrive.
    for (int i = 0; i < 100 && server.records("device").isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(regId, ((MyApplication) RuntimeEnvironment.getApplication()).regId);
    assertEquals(regId, server.records("device").get(0).get("regId"));
    // The registrar also records on the device that the server now knows this device.
    assertEquals(true, PushRegistrar.isRegisteredOnServer(context));
  }
}
