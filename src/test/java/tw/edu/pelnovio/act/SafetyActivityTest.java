/*
 * Tests SafetyActivity, which lists four rows from SchoolServer and reacts to a tap by row type.
 * The phone row asks before dialling, the image row opens ZoomImageActivity on the downloaded
 * image, and the map row opens SafetyMapV2Activity with marker points. tap starts the server,
 * waits with BusActivityTest.await for the adapter, clicks a row and returns whatever activity
 * intent followed.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.edu.pelnovio.act.BusActivityTest.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.maps.SupportMapFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.SchoolServer;
import unnamed.MapHandle;

@RunWith(RobolectricTestRunner.class)
public class SafetyActivityTest {

  private SchoolServer server;

  @After
  public void stopServer() {
    // The server is started inside tap, so the field can still be null if a test fails before
    // then.
    if (server != null) {
      server.stop();
    }
  }

  /** The safety list from the server, and what a tap on the row at that position starts. */
  private Intent tap(int position) throws Exception {
    server = SchoolServer.start();
    SafetyActivity safety = Robolectric.buildActivity(SafetyActivity.class).setup().get();
    // The list view and its adapter exist only once the server's list has arrived.
    await(() -> safety.listView != null && safety.listView.getAdapter() != null);
    assertEquals(4, safety.listView.getAdapter().getCount());
    shadowOf(safety.listView).performItemClick(position);
    return shadowOf(safety).getNextStartedActivity();
  }

  @Test
  public void phoneRowDialsTheNumberWithoutDashesOnConfirm() throws Exception {
    // The phone row starts nothing by itself; it only shows the confirmation dialog.
    assertEquals(null, tap(0));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // In the dialled URI the '#' before the extension becomes ',' (a pause), so 041234567#100
    // becomes tel:041234567,100.
    assertEquals("播打電話:041234567#100", shadowOf(dialog).getMessage().toString());
    // In this dialog the negative button is the one that dials.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The call intent is read from the application's shadow, not the activity's.
    Intent call = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:041234567,100", call.getDataString());
  }

  @Test
  public void imageRowShowsTheDownloadedImage() throws Exception {
    Intent open = tap(2);
    assertEquals(ZoomImageActivity.class.getName(), open.getComponent().getClassName());
    ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, open).setup().get();
    // imageBox stays null until the image has been downloaded.
    await(() -> zoom.imageBox != null);

    assertEquals("逃生路線圖", ((TextView) zoom.findViewById(R.id.title)).getText().toString());
    assertEquals(1, zoom.imageBox.getAdapter().getCount());
    assertEquals(120, zoom.bitmaps[0].getWidth());
    // The progress wheel is hidden once the 120-pixel-wide bitmap is in place.
    assertEquals(View.INVISIBLE, zoom.progressWheel.getVisibility());
  }

  @Test
  public void mapRowShowsItsPointsAsMarkers() throws Exception {
    Intent open = tap(3);
    assertEquals(SafetyMapV2Activity.class.getName(), open.getComponent().getClassName());
    SafetyMapV2Activity screen = Robolectric.buildActivity(SafetyMapV2Activity.class, open).setup().get();

    assertEquals("避難地點", ((TextView) screen.findViewById(R.id.header)).getText().toString());
    MapHandle map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    assertEquals(2, map.getMarkers().size());
    assertEquals("停車場", map.getMarkers().get(1).getTitle());
    // The camera is centred at longitude 120.5676 at zoom 16.
    assertEquals(120.5676, map.getCameraTarget().longitude, 1e-9);
    assertEquals(16.0F, map.getZoom(), 0);
  }
}
