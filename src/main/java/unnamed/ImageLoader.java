/*
 * The static cache and the two-thread pool are shared by every loader, and each loader posts its
 * callbacks through a Handler on the main looper. loadImage checks and marks a path under the
 * cache lock. A pool task then downloads it, replaces the mark with the bitmap or removes it on
 * failure, and posts the callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails for PhotoGridAdapter. A cached bitmap is returned at once; otherwise null is
 * returned, the image is downloaded and decoded off the UI thread, kept in the cache, and the
 * callback gets it on the UI thread.
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();
	/**
	 * Maps a path to its Bitmap, or to a loader while it downloads; entries are removed only when
	 * a download fails.
	 */
	private static final HashMap cache = new HashMap();
	/**
	 * At most two downloads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadImage(final String path, final int width, final int height,
			final ImageLoadCallback callback) {
		synchronized (cache) {
			// A path that is already loading maps to the loader itself, so it is not queued again.
			Object cached = cache.get(path);
			if (cached != null) {
				// While a path is loading, a second call gets null and its callback is never
				// called; only the first request is told.
				return cached instanceof Bitmap ? (Bitmap) cached : null;
			}
			cache.put(path, this);
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(path, width, height);
				synchronized (cache) {
					if (bitmap == null) {
						// Removing the mark lets a later call try the path again.
						cache.remove(path);
						return;
					}
					cache.put(path, bitmap);
				}
				// The bitmap is cached before the post, so a loadImage call made when the callback
				// runs gets it directly.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the image at least
	 * width x height; null if the download or the decode fails.
	 */
	private static Bitmap download(String path, int width, int height) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			// Ten seconds to connect.
			conn.setConnectTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			for (int n; (n = is.read(buff)) != -1;) {
				bytes.write(buff, 0, n);
			}
			is.close();
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			// This pass only fills outWidth and outHeight; no pixels are decoded.
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 1;
			// For example, a 1600x1200 image with target 200x150 reaches sample size 8, since
			// 1600/16 = 100 is below 200, and decodes to 200x150.
			while (opt.outWidth / (opt.inSampleSize * 2) >= width
					&& opt.outHeight / (opt.inSampleSize * 2) >= height) {
				opt.inSampleSize *= 2;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		} catch (Exception e) {
			Log.d(TAG, "load " + path + " failed: " + e);
			return null;
		}
	}
}
