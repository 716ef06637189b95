/*
 * Tests the bus screen, which loads its routes from SchoolServer off the main thread, shows one
 * button per route group in buttonContainer and lists the selected group's runs in listView. The
 * first test follows taps from a tab to a run's stop list and to the timetable page. The second
 * starts with no server so the first load fails, then starts a server and presses the dialog's
 * retry. await and rowText are static so the other bus tests reuse them, and server may stay null,
 * which stopServer allows.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class BusActivityTest {

  private SchoolServer server;

  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  /** Lets the screens' background work and the main looper run until done holds. */
  static void await(BooleanSupplier done) throws InterruptedException {
    // Up to 200 rounds of a 25 ms sleep followed by a main-looper drain, about five seconds. It
    // fails with "timed out" if done still does not hold.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /** The text a list row shows in the view with that id. */
  static String rowText(ListView list, int position, int id) {
    ListAdapter rows = list.getAdapter();
    // Has the adapter build the row afresh with no recycled view, so the text reflects current
    // data even for rows that are off screen.
    return ((TextView) rows.getView(position, null, list).findViewById(id)).getText().toString();
  }

  private static BusActivity start() {
    return Robolectric.buildActivity(BusActivity.class, new Intent().putExtra("title", "校車")).setup().get();
  }

  @Test
  public void routeTabsListTheirBusesAndRowsOpenStopsOrTimetable() throws Exception {
    server = SchoolServer.start();
    BusActivity bus = start();
    await(() -> bus.listView.getAdapter() != null);

    assertEquals(2, bus.buttonContainer.getChildCount());
    assertEquals("校內巡迴專車", ((Button) bus.buttonContainer.getChildAt(0)).getText().toString());
    // The group's runs come first and the timetable entry is the last row, at index 2.
    assertEquals(3, bus.listView.getAdapter().getCount());
    assertEquals("校內巡迴(去程)", rowText(bus.listView, 0, R.id.nickname));
    assertEquals("時刻表", rowText(bus.listView, 2, R.id.nickname));

    // Switching tabs changes the rows at once; no wait is needed because the routes are already
    // loaded.
    bus.buttonContainer.getChildAt(1).performClick();
    assertEquals("101 火車站線(返程)", rowText(bus.listView, 1, R.id.nickname));
    assertEquals("火車站 → 學校", rowText(bus.listView, 1, R.id.from2to));

    shadowOf(bus.listView).performItemClick(1);
    Intent stops = shadowOf(bus).getNextStartedActivity();
    assertEquals(BusInfoListActivity.class.getName(), stops.getComponent().getClassName());
    assertEquals("101", stops.getStringExtra("name"));
    // The extras carry what the stop list needs to query one run: its name, the direction chosen
    // in row 1, and the city id.
    assertEquals("1", stops.getStringExtra("goBack"));
    assertEquals("city", stops.getStringExtra("cityID"));

    shadowOf(bus.listView).performItemClick(2);
    Intent timetable = shadowOf(bus).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), timetable.getComponent().getClassName());
    // The timetable is passed as a URL ending in the schedule path, with fillWidth sent as the
    // string "true" rather than a boolean.
    assertTrue(timetable.getStringExtra("url").endsWith("/bus/schedule/1"));
    assertEquals("true", timetable.getStringExtra("fillWidth"));
  }

  @Test
  public void unreachableServerOffersRetryWhichLoadsTheRoutes() throws Exception {
    // No server is running yet, so the first load fails and the retry dialog appears.
    BusActivity bus = start();
    await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("選擇重新連線或取消連線", shadowOf(retry).getMessage().toString());
    assertEquals(null, bus.listView.getAdapter());

    // The server starts only now, so the load that succeeds must come from the positive button's
    // retry.
    server = SchoolServer.start();
    retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    await(() -> bus.listView.getAdapter() != null);
    assertEquals(2, bus.buttonContainer.getChildCount());
  }
}
