package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.edu.pelnovio.act.BusActivityTest.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {

  private static ZoomImageActivity show(String name) {
    Intent intent = new Intent().putExtra("imgFileName", name).putExtra("header", "圖");
    return Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();
  }

  @Test
  public void downloadedImageIsShownAgainFromTheCacheWithoutTheServer() throws Exception {
    SchoolServer server = SchoolServer.start();
    ZoomImageActivity first = show("plan.png");
    await(() -> first.imageBox != null);
    server.stop();

    ZoomImageActivity again = show("plan.png");
    await(() -> again.imageBox != null);
    assertEquals(120, again.bitmaps[0].getWidth());
  }

  @Test
  public void failedDownloadTellsSoAndClosesTheScreen() throws Exception {
    SchoolServer server = SchoolServer.start();
    try {
      ZoomImageActivity zoom = show("plan-404.png");
      await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(zoom.isFinishing());
      assertEquals(null, zoom.imageBox);
    } finally {
      server.stop();
    }
  }
}
