/*
 * onCreate reads the url and fullscreen extras and sets up the window. It then wires the layout's
 * two buttons and the VideoView, and starts playback together with a wait thread. The url and
 * handler fields are set only in onCreate and reach the helper objects that receive this activity
 * through the two static getters.
 */
package tw.com.chte.south.act;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import tw.edu.pelnovio.act.R;
import unnamed.FinishClickListener;
import unnamed.FullscreenClickListener;
import unnamed.PlaybackWaitThread;
import unnamed.VideoProgressHandler;

/**
 * Plays the video at the String extra "url"; with "fullscreen" "true" it fills the screen. The
 * progress bar goes once playback starts, the full-screen button opens this screen full screen and
 * the close button finishes it.
 */
public class VideoActivity extends Activity {
	private String url;
	private Handler handler;

	public static String getUrl(VideoActivity activity) {
		return activity.url;
	}

	public static Handler getHandler(VideoActivity activity) {
		return activity.handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		// A missing "fullscreen" extra compares as not equal, so the screen keeps its title bar.
		if ("true".equals(getIntent().getStringExtra("fullscreen"))) {
			// Both window changes must come before setContentView, since Android rejects window
			// features requested after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.video_act);
		// The handler is created before the listeners and the wait thread get this activity, so
		// getHandler already returns it when they run.
		handler = new VideoProgressHandler(this);
		findViewById(R.id.fullscreen).setOnClickListener(new FullscreenClickListener(this));
		findViewById(R.id.close).setOnClickListener(new FinishClickListener(this));
		VideoView videoView = (VideoView) findViewById(R.id.video);
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		new PlaybackWaitThread(this, videoView).start();
	}
}
