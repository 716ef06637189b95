/*
 * Drives TrafficActivity against the local SchoolServer. Each test builds the screen, polls until
 * its list has an adapter, then taps rows and checks the Intent each tap starts. The server field
 * is shared with the @After hook, which stops it only while the field is still set. The second
 * test loads the list once with the server running and then builds a new screen with the server
 * gone, so the four rows it expects must outlive the first screen.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.edu.pelnovio.act.BusActivityTest.await;
import static tw.edu.pelnovio.act.BusActivityTest.rowText;

import android.content.Intent;
import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

  private SchoolServer server;

  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  private static TrafficActivity start() throws Exception {
    TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
    // The adapter is set only once the fetch finishes, so await from BusActivityTest polls for it
    // instead of asserting straight after setup.
    await(() -> traffic.listView.getAdapter() != null);
    return traffic;
  }

  private static Intent tap(TrafficActivity traffic, int position) {
    shadowOf(traffic.listView).performItemClick(position);
    // Returns the Intent the click started; callers use it at once, so a row that starts nothing
    // fails there.
    return shadowOf(traffic).getNextStartedActivity();
  }

  @Test
  public void rowsOpenTheBusScreenOrTheirPages() throws Exception {
    server = SchoolServer.start();
    TrafficActivity traffic = start();
    assertEquals(4, traffic.listView.getAdapter().getCount());
    assertEquals("自行開車", rowText(traffic.listView, 1, R.id.name));

    Intent bus = tap(traffic, 0);
    assertEquals(BusActivity.class.getName(), bus.getComponent().getClassName());
    assertEquals("動態公車", bus.getStringExtra("title"));

    Intent driving = tap(traffic, 1);
    assertEquals(WebActivity.class.getName(), driving.getComponent().getClassName());
    assertEquals("自行開車", driving.getStringExtra("title"));
    assertTrue(driving.getStringExtra("loadData").startsWith("<html><body><p>由高速公路"));
    WebActivity page = Robolectric.buildActivity(WebActivity.class, driving).setup().get();
    // The route button shows for the 自行開車 page, where WebActivityTest sees it hidden for a page
    // titled About.
    assertEquals(View.VISIBLE, page.findViewById(R.id.addRoute_btn).getVisibility());

    Intent info = tap(traffic, 2);
    assertEquals("http://127.0.0.1:18765/pages/traffic_map", info.getStringExtra("url"));
    assertEquals("true", info.getStringExtra("showNavigating"));
  }

  @Test
  public void lastListStaysWhenTheServerIsGone() throws Exception {
    server = SchoolServer.start();
    start();
    server.stop();
    // Cleared so the @After hook does not stop the server a second time.
    server = null;

    TrafficActivity offline = start();
    assertEquals(4, offline.listView.getAdapter().getCount());
    assertEquals("選擇重新連線或取消連線",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }
}
