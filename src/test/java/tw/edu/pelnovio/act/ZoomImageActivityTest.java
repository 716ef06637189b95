/*
 * Drives ZoomImageActivity, which loads the image named by the imgFileName extra, keeps a copy
 * under campus_images on external storage and shows it; imageBox turning non-null marks a shown
 * image. The tests cover four cases. A second showing is served from that copy after the server
 * stops. A missing image brings a dialog that closes the screen. A cached file that does not
 * decode is fetched again. A download cut short leaves no file behind.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.edu.pelnovio.act.BusActivityTest.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
    // Waits until the first copy is shown before the server stops.
    await(() -> first.imageBox != null);
    server.stop();

    ZoomImageActivity again = show("plan.png");
    await(() -> again.imageBox != null);
    // bitmaps[0] holds the decoded image; a width of 120 shows it came back whole without the
    // server.
    assertEquals(120, again.bitmaps[0].getWidth());
  }

  @Test
  public void failedDownloadTellsSoAndClosesTheScreen() throws Exception {
    SchoolServer server = SchoolServer.start();
    try {
      ZoomImageActivity zoom = show("plan-404.png");
      await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      // The positive button finishes the screen; the idle lets the click's work run before the
      // check.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(zoom.isFinishing());
      assertEquals(null, zoom.imageBox);
    } finally {
      server.stop();
    }
  }

  private static File cached(String name) {
    // Builds the same path the activity caches under, so tests can plant or check the file.
    return new File(Environment.getExternalStorageDirectory(), "campus_images/" + name);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes a file that is no image to null, as a device does
  public void aCachedFileThatIsNoImageIsDownloadedAgain() throws Exception {
    cached("plan.png").getParentFile().mkdirs();
    FileOutputStream cut = new FileOutputStream(cached("plan.png"));
    // Only four header bytes, too short to decode. A cached copy that exists but yields no bitmap
    // must lead to a new download.
    cut.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
    cut.close();
    SchoolServer server = SchoolServer.start();
    try {
      ZoomImageActivity zoom = show("plan.png");
      await(() -> zoom.imageBox != null);
      assertEquals(120, zoom.bitmaps[0].getWidth());
    } finally {
      server.stop();
    }
  }

  @Test
  public void aDownloadCutShortKeepsNoFile() throws Exception {
    try (ServerSocket server = new ServerSocket(SchoolServer.PORT, 5, InetAddress.getLoopbackAddress())) {
      show("plan.png");
      Socket call = server.accept();
      // Reads the request first, so the reply is not sent before the client has written it.
      call.getInputStream().read(new byte[4096]);
      // Announces a chunk of 0x400, that is 1024 bytes, then sends six and closes, so the body
      // ends mid-chunk and the download fails.
      call.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n"
          + "\u0089PNG\r\n").getBytes("ISO-8859-1"));
      call.close();
      await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
    // After the failure dialog, no partial file may remain in the cache.
    assertFalse(cached("plan.png").exists());
  }
}
