/*
 * Exercises three video-list screens and LoadImageService against the local SchoolServer.
 * YoutubeL1Activity lists playlists, YoutubeL2Activity lists one playlist's videos, and
 * YoutubeActivity lists the older feed. Every list arrives off the main thread, so tests poll with
 * await until an adapter or field is set. The failure tests stop SchoolServer and bind a bare
 * socket on its port instead. That socket holds the screen's request open until the screen is gone
 * or recreated, then closes or answers 500. The tests then check that no error dialog reaches a
 * screen that is no longer shown.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import server.SchoolServer;
import unnamed.ImageCache;

@RunWith(RobolectricTestRunner.class)
public class YoutubeListsTest {
  private SchoolServer server;

  @Before
  public void startServer() throws Exception {
    server = SchoolServer.start();
    // ImageCache keeps thumbnails on the external storage, made once; without it they land in the working directory.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The ImageCache singleton is cleared before every test, so the next getInstance builds it
    // again with the storage mounted above rather than keeping what an earlier test left.
    java.lang.reflect.Field cache = ImageCache.class.getDeclaredField("instance");
    cache.setAccessible(true);
    cache.set(null, null);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private static void await(Callable<Boolean> done) throws Exception {
    // Up to 100 rounds of 100 ms, about ten seconds. Each round idles the main looper so results
    // the screen posted back run before the condition is checked again.
    for (int i = 0; i < 100 && !done.call(); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Checks once more after the loop, so a condition still false after the last round fails the
    // test here.
    assertEquals(true, done.call());
  }

  private static Map row(ListView list, int position) {
    // Each row's item is a Map read by the keys the tests use, such as title and speaker.
    return (Map) list.getItemAtPosition(position);
  }

  @Test
  public void playlistItemsNewestFirstWithThumbnailsAndATapOpensTheVideo() throws Exception {
    ActivityController<YoutubeL2Activity> controller =
        Robolectric.buildActivity(YoutubeL2Activity.class).setup();
    final YoutubeL2Activity screen = controller.get();
    await(() -> screen.videoList.getAdapter() != null);
    // Opened without an id extra, the screen shows five videos, the newest in row 0 and 認識校園 last;
    // the speaker key carries the upload time.
    assertEquals(5, screen.videoList.getCount());
    assertEquals("校慶運動會", row(screen.videoList, 0).get("title"));
    assertEquals("2013-10-20 03:30:00", row(screen.videoList, 0).get("speaker"));
    assertEquals("認識校園", row(screen.videoList, 4).get("title"));
    // The progress bar is hidden once the list is shown.
    assertEquals(View.GONE, screen.progressBar.getVisibility());

    // Starts LoadImageService, which registers a receiver for serviceAction, before the first row
    // asks for its thumbnail.
    Robolectric.buildService(LoadImageService.class).create().startCommand(0, 1);
    // Passing null asks the adapter for a fresh row view. The await below hands that same view
    // back as convertView, so rebinding fills its icon once the image is ready.
    final View first = screen.adapter.getView(0, null, screen.videoList);
    assertEquals("校慶運動會", ((TextView) first.findViewById(R.id.me_title)).getText().toString());
    await(() -> ((ImageView) screen.adapter.getView(0, first, screen.videoList)
        .findViewById(R.id.me_playlist_icon)).getDrawable() != null);

    // The started Intent is an ACTION_VIEW of the row's embed URL with autoplay=1.
    screen.videoList.performItemClick(first, 0, 0);
    Intent video = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, video.getAction());
    assertEquals("http://www.youtube.com/embed/event000001?autoplay=1", video.getDataString());
    // The screen is paused and the looper drained before the test ends, so anything the pause
    // posts runs inside this test.
    controller.pause();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aPlaylistTappedInTheChannelListIsTheOneListed() throws Exception {
    final YoutubeL1Activity channel = Robolectric.buildActivity(YoutubeL1Activity.class).setup().get();
    await(() -> channel.videoList.getAdapter() != null);
    // The channel shows two playlists; the tap on row 1, 校園活動, passes a null view.
    assertEquals(2, channel.videoList.getCount());
    assertEquals("校園活動", row(channel.videoList, 1).get("title"));

    channel.videoList.performItemClick(null, 1, 1);
    Intent chosen = shadowOf(channel).getNextStartedActivity();
    assertEquals(YoutubeL2Activity.class.getName(), chosen.getComponent().getClassName());
    // The Intent the tap started is fed into a new YoutubeL2Activity, which then lists that
    // playlist's three videos instead of the five shown without an id.
    final YoutubeL2Activity playlist =
        Robolectric.buildActivity(YoutubeL2Activity.class, chosen).setup().get();
    await(() -> playlist.videoList.getAdapter() != null);
    assertEquals(3, playlist.videoList.getCount());
    assertEquals("校慶運動會", row(playlist.videoList, 0).get("title"));
    assertEquals("新生訓練", row(playlist.videoList, 2).get("title"));
  }

  @Test
  public void theOlderFeedListsOnePlaylistWithThumbnailsAndATapOpensTheVideo() throws Exception {
    final YoutubeActivity screen = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
    await(() -> screen.listView.getAdapter() != null);
    assertEquals(2, screen.listView.getCount());
    assertEquals("認識校園", row(screen.listView, 0).get("title"));
    Robolectric.buildService(LoadImageService.class).create().startCommand(0, 1);
    final View first = screen.adapter.getView(0, null, screen.listView);
    await(() -> ((ImageView) screen.adapter.getView(0, first, screen.listView)
        .findViewById(R.id.me_playlist_icon)).getDrawable() != null);
    // Row 1 is tapped rather than row 0, so the URL must come from the tapped row.
    screen.listView.performItemClick(null, 1, 1);
    assertEquals("http://www.youtube.com/embed/intro000002?autoplay=1",
        shadowOf(screen).getNextStartedActivity().getDataString());
  }

  @Test
  public void anUnknownPlaylistShowsTheRetryDialog() throws Exception {
    final YoutubeL2Activity screen = Robolectric.buildActivity(YoutubeL2Activity.class,
        new Intent().putExtra("id", "PLgone")).setup().get();
    await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    assertEquals("目前連線錯誤", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    // A failed fetch leaves no rows behind.
    assertEquals(0, screen.videoList.getCount());
  }

  /** A server that takes the fetch and fails it once the screen has been left. */
  private static ServerSocket silentServer() throws Exception {
    // Binds SchoolServer.PORT on loopback with a backlog of five. It accepts a connection but
    // sends nothing until the test closes or answers it, and it can bind only after the
    // SchoolServer there has stopped.
    return new ServerSocket(SchoolServer.PORT, 5, InetAddress.getLoopbackAddress());
  }

  @Test
  public void aFetchThatFailsAfterAListIsLeftShowsNoDialog() throws Exception {
    // Frees the port for silentServer.
    server.stop();
    final ActivityController<YoutubeL1Activity> screen;
    try (ServerSocket silent = silentServer()) {
      screen = Robolectric.buildActivity(YoutubeL1Activity.class).setup();
      // Blocks until the screen's fetch has connected, so the screen is finished and destroyed
      // while its request is still open.
      Socket call = silent.accept();
      screen.get().finish();
      screen.pause().stop().destroy();
      // Closing with no reply makes the pending fetch fail only now, after the screen is gone.
      call.close();
    }
    // videos turning non-null marks the failed fetch as handled; screen is declared outside the
    // try so the lambda can read it.
    await(() -> screen.get().videos != null);
    final ActivityController<YoutubeL2Activity> playlist;
    try (ServerSocket silent = silentServer()) {
      playlist = Robolectric.buildActivity(YoutubeL2Activity.class).setup();
      Socket call = silent.accept();
      playlist.get().finish();
      playlist.pause().stop().destroy();
      call.close();
    }
    await(() -> playlist.get().videos != null);
    // A last idle runs anything the failures posted before checking that no dialog appeared.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void aFetchThatFailsAfterTheOlderFeedTurnedShowsNoDialogOnTheOldScreen() throws Exception {
    server.stop();
    try (ServerSocket silent = silentServer()) {
      ActivityController<YoutubeActivity> screen = Robolectric.buildActivity(YoutubeActivity.class).setup();
      final YoutubeActivity old = screen.get();
      Socket call = silent.accept();
      // recreate replaces the activity while its fetch still waits, so the reply below fails the
      // old screen's request.
      screen.recreate();
      // A bare 500 status line with no body makes the fetch fail.
      call.getOutputStream().write("HTTP/1.0 500 Error\r\n\r\n".getBytes("US-ASCII"));
      call.close();
      await(() -> old.videos != null);
      shadowOf(Looper.getMainLooper()).idle();
      // The newest dialog must be the new screen's progressDialog, so the old screen's failure
      // opened none over it.
      assertEquals(screen.get().progressDialog, ShadowAlertDialog.getLatestAlertDialog());
    }
  }

  @Test
  public void theImageServiceStartedTwiceListensOnce() {
    ServiceController<LoadImageService> service =
        Robolectric.buildService(LoadImageService.class).create().startCommand(0, 1).startCommand(0, 2);
    int listening = 0;
    // Counts registered receivers whose filter has serviceAction; two startCommand calls must
    // still leave one.
    for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
      listening += receiver.getIntentFilter().hasAction(LoadImageService.serviceAction) ? 1 : 0;
    }
    // The service is destroyed before the assertion, so its receiver is removed even when the
    // count is wrong.
    service.destroy();
    assertEquals(1, listening);
  }
}
