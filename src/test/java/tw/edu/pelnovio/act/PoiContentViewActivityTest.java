/*
 * Tests the point-of-interest detail screen, which shows its title, description and image from
 * extras. The image is downloaded from SchoolServer through ImageCache, the voice button drives a
 * shadow MediaPlayer, and the navigate button starts NavigatingMapV2. setUp mounts external
 * storage and clears ImageCache's singleton by reflection, so each test builds its cache anew.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.SchoolServer;
import unnamed.AudioButtonController;
import unnamed.ImageCache;

@RunWith(RobolectricTestRunner.class)
public class PoiContentViewActivityTest {
	private SchoolServer server;

	@Before
	public void setUp() throws Exception {
		server = SchoolServer.start();
		// ImageCache keeps its files on the external storage, made once; without it they land in the working directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Setting the private static instance to null makes the next use create a new cache under
		// the mounted storage.
		Field cache = ImageCache.class.getDeclaredField("instance");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Adds the extras every test shares; callers add a voice file name or coordinates.
	 */
	private static PoiContentViewActivity open(Intent intent) {
		return Robolectric.buildActivity(PoiContentViewActivity.class,
				intent.putExtra("title", "校史館").putExtra("description", "學校的歷史").putExtra("image", "history_hall.png"))
				.setup().get();
	}

	/**
	 * Gives the resource id the background was made from, which tells the play icon from the pause
	 * icon.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsThePointAndItsVoiceButtonPlaysPausesAndIsReleased() throws Exception {
		// The voice URL is the image_url string plus the file name. The shadow player accepts a
		// data source only once MediaInfo is registered for it, here a 500 ms duration and no
		// preparation delay.
		Uri voice = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.image_url) + "history_hall.wav");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), voice),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		PoiContentViewActivity activity = open(new Intent().putExtra("voiceFileName", "history_hall.wav"));
		assertEquals("校史館", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("學校的歷史", ((TextView) activity.findViewById(R.id.poi_description)).getText().toString());
		final ImageView image = (ImageView) activity.findViewById(R.id.poi_image);
		// Waits until the downloaded 120 × 90 bitmap replaces whatever drawable was shown first.
		PoiFixture.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
		assertEquals(90, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		Button button = (Button) activity.findViewById(R.id.poi_voice);

		// The first click plays and shows the pause icon; the second pauses and shows the play
		// icon again.
		button.performClick();
		assertEquals(R.drawable.audio_pause, background(button));
		button.performClick();
		assertEquals(R.drawable.audio_play, background(button));

		// Reads AudioButtonController's private player. State END after onDestroy means the player
		// was released.
		Field player = AudioButtonController.class.getDeclaredField("player");
		player.setAccessible(true);
		MediaPlayer mediaPlayer = (MediaPlayer) player.get(activity.voice);
		activity.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
	}

	@Test
	public void navigateOpensTheRouteToThePoint() {
		PoiContentViewActivity activity = open(new Intent().putExtra("latitude", "23.9660").putExtra("longitude", "120.5690"));
		// Without a voiceFileName extra, the voice button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.poi_voice).getVisibility());
		activity.findViewById(R.id.poi_navigate).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NavigatingMapV2.class.getName(), next.getComponent().getClassName());
		// The coordinates pass through as the same strings.
		assertEquals("23.9660", next.getStringExtra("latitude"));
		assertEquals("120.5690", next.getStringExtra("longitude"));
	}
}
