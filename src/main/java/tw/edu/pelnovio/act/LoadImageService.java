/*
 * Keeps a static in-memory bitmap cache, keyed by name, that a started service fills in the
 * background. Callers use getImage, which returns a cached bitmap or returns null and records the
 * key, plus an optional network path, as pending. While the service runs, a thread broadcasts a
 * scan command to the service's own receiver whenever requests are pending. The receiver starts at
 * most one ScanImage task at a time. That task moves pending keys into the cache under the scan
 * lock, loads each empty entry through ImageCache, and notifies an optional Handler. All of this
 * state is static, so every caller shares it.
 */
package tw.edu.pelnovio.act;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map.Entry;

import unnamed.ImageCache;

public class LoadImageService extends Service {
	/**
	 * Package plus simple name, here "tw.edu.pelnovio.act.LoadImageService"; used as the broadcast
	 * action.
	 */
	public final static String serviceAction = LoadImageService.class.getPackage()
			.getName()+"."+LoadImageService.class.getSimpleName(); 
	private static final String logTag = LoadImageService.class.getSimpleName();
	/**
	 * Optional receiver of the 1008 and 1005 messages sent around each load; when it is null, no
	 * messages are sent.
	 */
	static Handler handler;
	static boolean running;
	/**
	 * Set by getImage and cleared by a scan; the scan thread only broadcasts while it is true.
	 */
	static boolean scanPending;
	private CommandReciver commandReceiver;
	private boolean commandsHeard;
	/**
	 * A key mapped to null is known but not loaded yet; getImage returns null for it until a scan
	 * stores a bitmap.
	 */
	static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>(0);
	static HashMap<String, String> pendingRequests = new HashMap<String, String>(
			0);
	/**
	 * Keys with a non-blank path here are loaded from the network; all other keys are loaded as
	 * drawables.
	 */
	static HashMap<String, String> requestPaths = new HashMap<String, String>(0);
	private static boolean fetchLocked = false;
	private static boolean scanLocked = false;

	static String cacheDir;
	static boolean resizeEnabled = true;
	static int maxWidth = 200, maxHeight=200,
			effectRadius = 10;
	private static Bitmap placeholder;

	public LoadImageService() {
	}

	/**
	 * Returns the cached bitmap or null; it never blocks on loading, so a caller that got null
	 * must ask again after the Handler is notified.
	 */
	public static Bitmap getImage(String key, String path) {
		Log.d(logTag, "要求圖片:"+key);
		Bitmap value = null;
		// spin until the request lock is free; the scan adds keys to bitmapCache under it
		while (!acquireScanLock()) {
		}
		if (!bitmapCache.containsKey(key)) {
			// The key stays in pendingRequests, but the containsKey check in the scan stops later
			// scans from overwriting a loaded bitmap.
			pendingRequests.put(key, null);
			if (path != null && path.trim().length() > 0)
				requestPaths.put(key, path);
			scanPending = true;
		} else {
			value = bitmapCache.get(key);
		}
		releaseScanLock();
		return value;
	}
	
	public static void reset() {
		// defaultDir is only assigned in onCreate, so calling this before the service is created
		// sets cacheDir to null.
		cacheDir=defaultDir;
		maxWidth = 200;
		maxHeight=200;
		effectRadius = 10;
		resizeEnabled = true;
		placeholder = null;
	}
	
	public static void setHandler(Handler handler){
		LoadImageService.handler = handler;
	}

	public static void setCacheDir(String dir) {
		cacheDir = dir;
	}

	/**
	 * Non-blocking test-and-set: it returns false at once while the lock is held. The lock is
	 * taken when a scan command is accepted and released when that task ends.
	 */
	static synchronized boolean acquireFetchLock() {
		if (fetchLocked)
			return false;
		else {
			fetchLocked = true;
			Log.d("Key", "取得");
			return true;
		}
	}

	static synchronized boolean releaseFetchLock() {
		fetchLocked = false;
		Log.d("Key", "釋放");
		return true;
	}

	/**
	 * Guards bitmapCache, pendingRequests and scanPending between getImage and the first phase of
	 * a scan; callers spin on it.
	 */
	static synchronized boolean acquireScanLock() {
		if (scanLocked)
			return false;
		else {
			scanLocked = true;
			Log.d("Key", "取得");
			return true;
		}
	}

	static synchronized boolean releaseScanLock() {
		scanLocked = false;
		Log.d("Key", "釋放");
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(logTag, "建立Service");
		Log.d(logTag, "SERVICE_NAME is "+serviceAction);
		LoadImageService.running = true;
		this.commandReceiver = new CommandReciver();
		defaultDir = getString(R.string.app_cache_dir);
	}
	
	private static String defaultDir;
	
	@Override
	public void onDestroy() {
		// Ends the scan thread's loop.
		running = false;
		unregisterReceiver(commandReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(logTag, "start command");
		// A start while running finds the receiver and the scan thread in place already.
		if (commandsHeard) {
			return super.onStartCommand(intent, flags, startId);
		}
		commandsHeard = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(serviceAction);
		registerReceiver(this.commandReceiver, filter);
		// while running, request a scan every 5 seconds as long as new images are pending
		new Thread() {
			public void run() {
				while (running) {
					if (scanPending) {
						Intent intent = new Intent();
						intent.setAction(serviceAction);
						intent.putExtra("work", 1006);
						sendBroadcast(intent);
						try {
							// The sleep only happens after a broadcast, so at most one scan is
							// requested per five seconds.
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
		return super.onStartCommand(intent, flags, startId);
	}

	private class CommandReciver extends BroadcastReceiver {
		private String tag = "CommandReciver";
		private int scanCount = 0;

		@Override
		public void onReceive(Context context, Intent intent) {
			int work = intent.getIntExtra("work", -1);
			Log.d(tag, "work="+work);
			switch (work) {
			// A 1015 broadcast to serviceAction stops the service and the scan thread from
			// outside.
			case 1015:
				LoadImageService.running = false;
				stopSelf();
				Log.d(tag,"stop service");
				break;
			case 1006:
				// If a scan is already running, this command is dropped; the pending flag stays
				// set until the running task clears it.
				if (acquireFetchLock()) {
					new ScanImage(getResources(), getPackageName(),
							maxWidth, maxHeight,0).execute(10);
					Log.d(tag,"Ready to scan image:" + (scanCount++));
				}
				break;

			}
		}

	}

	private class ScanImage extends AsyncTask<Object, Object, Object> {
		private String tag = "ScanImage";
		private Resources resources;
		private String packageName;
		private int maxWidth;
		private int maxHeight;
		private int mode;
		
		public ScanImage(Resources resources, String packageName, 
				int maxWidth, int maxHeight, int mode) {
			this.resources=resources;
			this.packageName=packageName;
			this.maxWidth=maxWidth;
			this.maxHeight=maxHeight;
			this.mode=0;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// First phase, under the scan lock: it turns pending keys into empty cache entries, so
			// requests made during loading wait for the next scan.
			while (!acquireScanLock()) {
			}
			Bitmap value;
			// move the pending requests into the cache as empty entries to be loaded
			for (Entry<String, String> pending : pendingRequests.entrySet()) {
				if (!bitmapCache.containsKey(pending.getKey()))
					bitmapCache.put(pending.getKey(), null);
			}
			scanPending = false;
			releaseScanLock();

			// Second phase, outside the scan lock: it loads each entry that is still null.
			for (Entry<String, Bitmap> cache : bitmapCache.entrySet()) {
				if (cache.getValue()==null) {
					if(handler!=null)
						handler.sendEmptyMessage(1008);
					String data=cache.getKey();
					Log.d(tag, "讀取圖檔:"+data);
					if(requestPaths.containsKey(data))
						value = ImageCache.getInstance()
							.getNetworkBitmap(resources,
									data,
									maxWidth,
									maxHeight,
									mode,
									requestPaths.get(data));
					else
						value = ImageCache.getInstance()
						.getDrawableBitmap(data,
								resources,
								packageName,
								maxWidth,
								maxHeight,
								mode,
								cacheDir);
					if (value != null) {
						if (resizeEnabled)
							bitmapCache
									.put(cache.getKey(), ImageCache.toRoundedCorners(
											value, effectRadius));
						else
							bitmapCache.put(cache.getKey(), value);
					} else {
						// When resizeEnabled is true, the value that toRoundedCorners gives for
						// null is stored; a null value left here is loaded again on the next scan.
						if (resizeEnabled)
							bitmapCache.put(cache.getKey(),
									ImageCache.toRoundedCorners(null, effectRadius));
						else
							bitmapCache.put(cache.getKey(), null);
					}
					if(handler!=null)
						handler.sendEmptyMessage(1005);
				}
			}
			// Sent once more after the whole pass, even when nothing was loaded.
			if(handler!=null)
				handler.sendEmptyMessage(1005);
			System.gc();
			// Released only after every entry is processed, which lets the next 1006 command start
			// a new task.
			releaseFetchLock();
			return "取圖完成準備更新";
		}
	}
}
