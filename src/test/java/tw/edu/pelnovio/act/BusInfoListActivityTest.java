/*
 * Tests the stop list for one bus run, opened through open with the run's name, direction and city
 * id plus display extras. The screen fetches the stops from SchoolServer off the main thread and
 * sets adapter once they arrive. Only runs with city id "dyu" show the map button, which opens a
 * web page for that run. The last test replaces the server with a bare socket to check that a load
 * finishing after the screen is gone opens no new dialog.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static tw.edu.pelnovio.act.BusActivityTest.await;
import static tw.edu.pelnovio.act.BusActivityTest.rowText;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BusInfoListActivityTest {

  private SchoolServer server;

  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  /**
   * Runs the full create-to-resume lifecycle and returns the controller so a test can drive the
   * later lifecycle steps itself.
   */
  private static ActivityController<BusInfoListActivity> open(String name, String goBack, String cityID) {
    Intent intent = new Intent().putExtra("nickname", "校內巡迴(去程)").putExtra("fromTo", "行政大樓 → 宿舍區")
        .putExtra("name", name).putExtra("goBack", goBack).putExtra("cityID", cityID);
    return Robolectric.buildActivity(BusInfoListActivity.class, intent).setup();
  }

  private static BusInfoListActivity start(String name, String goBack, String cityID) {
    return open(name, goBack, cityID).get();
  }

  @Test
  public void stopsOfTheRunShowTheirTimesAndMapOpensTheBusPositionPage() throws Exception {
    server = SchoolServer.start();
    BusInfoListActivity info = start("R01", "0", "dyu");
    await(() -> info.adapter != null);

    // The title shows the nickname without its parenthesised direction.
    assertEquals("校內巡迴", ((TextView) info.findViewById(R.id.title)).getText().toString());
    assertEquals(4, info.adapter.getCount());
    android.widget.ListView stops = (android.widget.ListView) info.findViewById(R.id.busInfoList);
    assertEquals("行政大樓", rowText(stops, 0, R.id.nickname));
    assertEquals("宿舍區", rowText(stops, 3, R.id.nickname));
    // The last stop's time cell must be filled, not left blank.
    assertFalse(rowText(stops, 3, R.id.time).isEmpty());

    View map = info.findViewById(R.id.btnMap);
    assertEquals(View.VISIBLE, map.getVisibility());
    map.performClick();
    Intent page = shadowOf(info).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("http://203.0.113.18/SchoolBusMIS/subsystem/map/API/showMonitor.aspx?run_id=R01",
        page.getStringExtra("url"));
  }

  @Test
  public void onlyDyuRunsOfferTheMap() throws Exception {
    server = SchoolServer.start();
    BusInfoListActivity info = start("101", "0", "city");
    await(() -> info.adapter != null);
    assertEquals(4, info.adapter.getCount());
    assertEquals(View.GONE, info.findViewById(R.id.btnMap).getVisibility());
  }

  @Test
  public void aLoadThatFailsAfterTheScreenIsLeftShowsNoDialog() throws Exception {
    ActivityController<BusInfoListActivity> screen;
    // A server that takes the request and drops it once the user has gone back.
    try (ServerSocket silent = new ServerSocket(SchoolServer.PORT, 5, InetAddress.getLoopbackAddress())) {
      screen = open("R01", "0", "dyu");
      // Blocks until the screen's request connects, so the request is known to be in flight before
      // the screen is torn down.
      Socket call = silent.accept();
      screen.get().finish();
      screen.pause().stop().destroy();
      // Closing the connection only after destroy makes the load fail after the screen is already
      // gone.
      call.close();
    }
    BusInfoListActivity left = screen.get();
    // busInfoList being set marks that the failed load has finished.
    await(() -> left.busInfoList != null);
    shadowOf(Looper.getMainLooper()).idle();
    // The latest dialog is still the screen's own progress dialog, so no failure dialog was shown
    // afterwards.
    assertSame(left.progressDialog, ShadowAlertDialog.getLatestAlertDialog());
  }
}
