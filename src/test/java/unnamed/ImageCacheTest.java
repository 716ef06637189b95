/*
 * Loads bitmaps through the ImageCache singleton against the local SchoolServer, with external
 * storage mounted and the singleton cleared before each test. load runs each call on its own
 * daemon thread and waits at most ten seconds. A failure in the call comes back as an
 * ExecutionException and a hang as a TimeoutException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.SchoolServer;
import tw.edu.pelnovio.act.R;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

  private static final String IMAGES = "http://127.0.0.1:18765/images/";
  private SchoolServer server;
  private Resources res;

  @Before
  public void setUp() throws Exception {
    server = SchoolServer.start();
    res = RuntimeEnvironment.getApplication().getResources();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Field cache = ImageCache.class.getDeclaredField("instance");
    cache.setAccessible(true);
    cache.set(null, null);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Loads off the test thread, as the screens do, giving up after ten seconds. */
  private static Bitmap load(Callable<Bitmap> load) throws Exception {
    FutureTask<Bitmap> task = new FutureTask<Bitmap>(load);
    Thread thread = new Thread(task);
    // A daemon thread cannot keep the JVM alive if a load hangs past the timeout.
    thread.setDaemon(true);
    thread.start();
    return task.get(10, TimeUnit.SECONDS);
  }

  @Test
  public void networkImagesLoadWithNoLimitOrAHeightLimitAlone() throws Exception {
    // All-zero limits give the image at its full 120 x 90.
    Bitmap whole = load(() -> ImageCache.getInstance().getNetworkBitmap(res, "whole.png", 0, 0, 0, IMAGES + "whole.png"));
    assertEquals(120, whole.getWidth());
    assertEquals(90, whole.getHeight());
    // A height limit of 45 with limit type 2 and no width limit halves the 90-pixel height.
    Bitmap low = load(() -> ImageCache.getInstance().getNetworkBitmap(res, "low.png", 0, 45, 2, IMAGES + "low.png"));
    assertEquals(45, low.getHeight());
  }

  @Test
  public void aResourceLoadsWithAnOtherLimitType() throws Exception {
    // Limit type 3 with a 20 x 20 limit still yields a bitmap 48 wide.
    Bitmap arrow = load(() -> ImageCache.getInstance().getResourceBitmap(R.drawable.arrow, res, 20, 20, 3));
    assertEquals(48, arrow.getWidth());
  }
}
