/*
 * onCreate keeps the extras in a field for the click listeners and fills in the title, description
 * and image; the image is fetched on a plain thread and handed to the UI thread. The voice button
 * builds its AudioButtonController only on the first click. voice stays null until then, so
 * onPause and onDestroy test it before resetting or releasing.
 */
package tw.edu.pelnovio.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AudioButtonController;
import unnamed.ImageCache;

/**
 * One point of interest: its title, image and description from the String extras the list, map
 * and AR screens pass. A point with a voiceFileName plays it from the server on the voice button,
 * and one with a latitude opens NavigatingMapV2 on the navigate button.
 */
public class PoiContentViewActivity extends BasicActivity {
	static final String TAG = PoiContentViewActivity.class.getSimpleName();

	Bundle extras;
	ImageView imageView;
	AudioButtonController voice;

	@Override
	protected int getLayoutId() {
		return R.layout.poi_content_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		setTitle(extras.getString("title"));
		((TextView) findViewById(R.id.poi_description)).setText(extras.getString("description"));
		imageView = (ImageView) findViewById(R.id.poi_image);
		final String image = extras.getString("image");
		// A null or empty image leaves the layout's own image in place and starts no thread.
		if (image != null && image.length() > 0) {
			// 背景線程下載圖片
			new Thread(new Runnable() {
				public void run() {
					// The image name serves both as the cache key and, after image_url, as the
					// download address.
					final Bitmap bitmap = ImageCache.getInstance().getNetworkBitmap(getResources(), image, 0, 0, 4,
							getResources().getString(R.string.image_url) + image);
					if (bitmap != null) {
						// The ImageView is touched only on the UI thread; a failed download leaves
						// it unchanged.
						runOnUiThread(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				}
			}).start();
		}

		final Button voiceButton = (Button) findViewById(R.id.poi_voice);
		final String voiceFileName = extras.getString("voiceFileName");
		// The button is hidden when the point has no voice file.
		if (voiceFileName == null || voiceFileName.length() == 0) {
			voiceButton.setVisibility(View.GONE);
		} else {
			// The first click builds the controller, which starts playing; later clicks pause and
			// resume through it.
			voiceButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The sound comes from image_url followed by the file name, the same server
					// prefix as the picture.
					voice = new AudioButtonController(voiceButton,
							Uri.parse(getResources().getString(R.string.image_url) + voiceFileName));
					voice.setIdleBackground(R.drawable.audio_play);
					voice.setPlayingBackground(R.drawable.audio_pause);
					// Replacing this listener sends later clicks to the controller instead of
					// building another one.
					voiceButton.setOnClickListener(voice);
					voiceButton.setBackgroundResource(voice.isPlaying() ? R.drawable.audio_pause : R.drawable.audio_play);
				}
			});
		}

		Button navigateButton = (Button) findViewById(R.id.poi_navigate);
		// Only latitude is checked; longitude is passed as given.
		if (extras.getString("latitude") == null) {
			navigateButton.setVisibility(View.GONE);
		} else {
			navigateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(PoiContentViewActivity.this, NavigatingMapV2.class);
					intent.putExtra("latitude", extras.getString("latitude"));
					intent.putExtra("longitude", extras.getString("longitude"));
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		// resetState runs each time the screen is paused, once a controller exists.
		if (voice != null)
			voice.resetState();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (voice != null)
			voice.release();
		super.onDestroy();
	}
}
