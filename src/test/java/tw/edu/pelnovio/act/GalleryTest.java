/*
 * Tests the photo screens against SchoolServer: the album list, an album's thumbnail grid and the
 * zoom viewer, each loading off the main thread. viewer builds the viewer from pic and description
 * pairs, starting at index 0 under one header. The tests check the counter, the description, the
 * copy saved to external storage, swiping, the failure dialog and bitmapCache release. waitFor
 * polls the main looper, and play steps the system clock in 10 ms ticks so animations can run. One
 * test replaces the default ProxySelector so that any connection opened from the main thread
 * fails, and restores it afterwards.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import server.SchoolServer;
import tw.edu.pelnovio.view.ZoomImageView;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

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
   * About five seconds of 25 ms rounds, failing through assertTrue if done never holds.
   */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** The zoom animation reposts itself until its clock time is up, so time moves in steps. */
  private static void play(int millis) {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // For 1000 ms this is 100 ticks. Each tick runs at most 50 due tasks, so a task that keeps
    // reposting itself cannot stall the loop.
    for (int t = 0; t < millis; t += 10) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(10));
      for (int i = 0; i < 50 && !looper.isIdle(); i++) {
        looper.runOneTask();
      }
    }
  }

  private static HashMap<String, String> photo(String pic, String description) {
    HashMap<String, String> photo = new HashMap<String, String>();
    photo.put("pic", pic);
    photo.put("description", description);
    return photo;
  }

  private static GalleryZoomImageActivity viewer(String... picsAndTexts) {
    ArrayList<HashMap<String, String>> photos = new ArrayList<HashMap<String, String>>();
    // Arguments are read two at a time, pic then description. Callers must pass an even count,
    // because an odd one throws ArrayIndexOutOfBoundsException on the last pic.
    for (int i = 0; i < picsAndTexts.length; i += 2) {
      photos.add(photo(picsAndTexts[i], picsAndTexts[i + 1]));
    }
    Intent intent = new Intent().putExtra("serverDataList", photos).putExtra("isLoadedIndex", 0)
        .putExtra("header", "校園風景");
    return Robolectric.buildActivity(GalleryZoomImageActivity.class, intent).setup().get();
  }

  private static String text(BasicActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void albumListShowsTheServersAlbumsAndOpensTheTappedOne() throws Exception {
    GalleryListActivity list = Robolectric.buildActivity(GalleryListActivity.class).setup().get();
    waitFor(() -> list.listView.getAdapter() != null);
    assertEquals(2, list.listView.getAdapter().getCount());
    assertEquals("校園風景", ((Map) list.listView.getAdapter().getItem(0)).get("name"));

    // A null view, position 1 and id 1 act as a tap on the second album.
    list.listView.performItemClick(null, 1, 1);
    Intent next = shadowOf(list).getNextStartedActivity();
    assertEquals(GalleryGridViewActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("2", next.getStringExtra("albumId"));
    assertEquals("畢業典禮", next.getStringExtra("header"));
  }

  @Test
  public void albumGridShowsThumbnailsAndOpensTheViewerAtTheTappedPhoto() throws Exception {
    Intent intent = new Intent().putExtra("albumId", "1").putExtra("header", "校園風景");
    GalleryGridViewActivity grid =
        Robolectric.buildActivity(GalleryGridViewActivity.class, intent).setup().get();
    waitFor(() -> grid.gridView.getAdapter() != null);
    assertEquals(3, grid.gridView.getAdapter().getCount());
    // Thumbnails are tagged with their full server path, the ip_server string followed by the file
    // name, which is what findViewWithTag matches.
    String path = grid.getString(R.string.ip_server) + "campus_lake.png";
    waitFor(() -> {
      ImageView cell = (ImageView) grid.gridView.findViewWithTag(path);
      // The placeholder is 48 pixels wide, the server's photo 120.
      return cell != null && ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 120;
    });

    grid.gridView.performItemClick(null, 1, 1);
    Intent next = shadowOf(grid).getNextStartedActivity();
    assertEquals(GalleryZoomImageActivity.class.getName(), next.getComponent().getClassName());
    // The viewer opens at the tapped index and receives the album's full list of three photos.
    assertEquals(1, next.getIntExtra("isLoadedIndex", -1));
    assertEquals(3, ((ArrayList) next.getSerializableExtra("serverDataList")).size());
  }

  @Test
  public void viewerShowsThePhotoAndItsDescriptionThenTheNextAfterASwipeAndGoesBackToTheGrid() throws Exception {
    GalleryZoomImageActivity viewer =
        viewer("campus_gate.png", "校門口的早晨", "campus_lake.png", "湖畔步道");
    // The counter is 1-based, so index 0 of two photos reads "1 of 2".
    assertEquals("1 of 2", text(viewer, R.id.title));
    assertEquals("校門口的早晨", text(viewer, R.id.header_top_text));
    File saved = new File(Environment.getExternalStorageDirectory(), "campus_gallery/campus_gate.png");
    waitFor(() -> viewer.galleryView.getSelectedView() instanceof ZoomImageView);
    // Showing the photo also writes it under campus_gallery on external storage, so the saved file
    // must be non-empty.
    assertTrue(saved.length() > 0);

    long t = SystemClock.uptimeMillis();
    // A left swipe: down at x=300, then moves every 40 pixels from 260 to 20 with event times
    // rising from t+40 to t+280, then up at x=20 at t+300.
    viewer.galleryView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
    for (int x = 260; x >= 20; x -= 40) {
      viewer.galleryView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
    }
    viewer.galleryView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 200, 0));
    // A second of stepped clock time lets the fling settle on the next photo.
    play(1000);
    assertEquals(1, viewer.galleryView.getSelectedItemPosition());
    assertEquals("2 of 2", text(viewer, R.id.title));
    assertEquals("湖畔步道", text(viewer, R.id.header_top_text));

    viewer.findViewById(R.id.button_top_main).performClick();
    Intent grid = shadowOf(viewer).getNextStartedActivity();
    assertEquals(GalleryGridViewActivity.class.getName(), grid.getComponent().getClassName());
    // The back-to-grid button passes the photo list on and finishes the viewer.
    assertEquals(2, ((ArrayList) grid.getSerializableExtra("serverDataList")).size());
    assertTrue(viewer.isFinishing());
  }

  @Test
  public void failedDownloadShowsTheInterruptedDialogWhichClosesTheViewer() throws Exception {
    // The test depends on this picture name failing to download, which leads to the interruption
    // dialog.
    GalleryZoomImageActivity viewer = viewer("campus_gate-404.png", "遺失的照片");
    waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertEquals("照片傳輸中斷", shadowOf(dialog).getTitle().toString());

    // The dialog's positive button finishes the viewer.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(viewer.isFinishing());
  }

  @Test
  public void theViewerDownloadsOffTheMainThread() throws Exception {
    ProxySelector direct = ProxySelector.getDefault();
    // As on a device, the main thread may not open a connection.
    ProxySelector.setDefault(new ProxySelector() {
      @Override
      public List<Proxy> select(URI uri) {
        if (Looper.getMainLooper().isCurrentThread()) {
          throw new NetworkOnMainThreadException();
        }
        return Collections.singletonList(Proxy.NO_PROXY);
      }

      @Override
      public void connectFailed(URI uri, SocketAddress address, IOException e) {
      }
    });
    try {
      GalleryZoomImageActivity viewer = viewer("campus_gate.png", "校門口的早晨");
      waitFor(() -> viewer.galleryView.getSelectedView() instanceof ZoomImageView);
    } finally {
      // Restored in finally so the JVM-wide default does not carry over into later tests.
      ProxySelector.setDefault(direct);
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes a file that is no image to null, as a device does
  public void aSavedPhotoThatIsNoImageIsDownloadedAgain() throws Exception {
    // Writes a four-byte file where the viewer keeps its copy, so a saved copy exists but cannot
    // be decoded. The photo shows only if the viewer downloads it again.
    File saved = new File(Environment.getExternalStorageDirectory(), "campus_gallery/campus_gate.png");
    saved.getParentFile().mkdirs();
    FileOutputStream cut = new FileOutputStream(saved);
    cut.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
    cut.close();
    GalleryZoomImageActivity viewer = viewer("campus_gate.png", "校門口的早晨");
    waitFor(() -> viewer.galleryView.getSelectedView() instanceof ZoomImageView);
  }

  @Test
  public void releasingAfterAPhotoFreesEveryLaterOne() {
    GalleryZoomImageActivity viewer = viewer("a.png", "", "b.png", "", "c.png", "", "d.png", "");
    for (int i = 0; i < 4; i++) {
      // Fills the cache directly with one 1-by-1 bitmap for each position from 0 to 3.
      viewer.bitmapCache.put(i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }
    viewer.releaseBitmapsAfter(0);
    // Only position 0 remains: every entry after the given index is freed and the index itself is
    // kept.
    assertEquals(Collections.singleton(0), viewer.bitmapCache.keySet());
  }
}
