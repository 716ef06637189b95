/*
 * Shows a swipeable, zoomable gallery of images whose file names and descriptions come in a list
 * of maps passed by the launching intent. Each page's image is read from a folder on external
 * storage, or first downloaded from the configured server into that folder, on a background task
 * started by the adapter. The progress wheel tracks the download, and the message handler is told
 * to hide it or to report a failure. Decoded bitmaps sit in bitmapCache keyed by position, and the
 * selection listener recycles those far from the visible pages. A description panel, mostly pushed
 * out of sight by a negative bottom margin, is slid up and down by fling gestures.
 */
package tw.edu.pelnovio.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import tw.edu.pelnovio.view.ProgressWheel;
import tw.edu.pelnovio.view.ZoomImageBox;
import tw.edu.pelnovio.view.ZoomImageView;

import unnamed.ImageCache;
import unnamed.ImageUtils;

public class GalleryZoomImageActivity extends BasicActivity {
	static final String TAG = GalleryZoomImageActivity.class.getSimpleName();
	ZoomImageBox galleryView;
	ProgressWheel progressWheel;
	/**
	 * One HashMap per image, read for its "pic" file name and its "description" text.
	 */
	ArrayList dataList;
	private String folderName;

	private TextView descriptionView;
	/**
	 * Pixel height of the current description, measured at 18 sp.
	 */
	private int descriptionHeight;
	/**
	 * Lowest bottom margin the description may take. It is zero or negative, so at rest only about
	 * 50 dp of the text shows.
	 */
	private int descriptionBottomMargin;

	// 記錄進度條轉動角度
	private int angle = 0;
	private Bundle extras;
	/**
	 * Keys are Integer positions. Entries are added by getView, and removed and recycled by the
	 * selection listener.
	 */
	HashMap bitmapCache = new HashMap();
	/**
	 * Position the gallery opens at, taken from the intent's "isLoadedIndex" extra.
	 */
	int loadedIndex;

	// 讀取圖片並秀出
	private Bitmap loadBitmap(String myBitmapName) {
		// Runs on the background task and returns the decoded bitmap, or null on failure. Every
		// return sends 1005 to hide the wheel. A failure also sends 1, which opens the dialog that
		// closes the activity.
		Log.d(TAG, "getBitmap is start and fileName is " + myBitmapName);
		boolean isFileSourceExist = false;
		Bitmap bitmap = null;
		File bitmapFile = null;
		File sdcardPath = Environment.getExternalStorageDirectory();
		// The cache folder is folderName under external storage. It is created if absent, so both
		// the read and the later write have a place.
		bitmapFile = new File(sdcardPath.getParent() + "/"
				+ sdcardPath.getName() + "/" + folderName);
		if (!bitmapFile.exists()) {
			bitmapFile.mkdirs();
		}
		File myBitmapFile;
		try {
			// A name that resolves outside the folder ends the load here as a failure.
			myBitmapFile = resolveBitmapFile(bitmapFile, myBitmapName);
		} catch (IOException e) {
			e.printStackTrace();
			messageHandler.sendEmptyMessage(1);
			messageHandler.sendEmptyMessage(1005);
			return null;
		}
		// 1. 先檢查檔案是否本來就存在
		if (myBitmapFile.exists()) {
			try {
				FileInputStream fileInput = new FileInputStream(myBitmapFile);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				// The sample size comes from the same file's bounds, read before the full decode.
				int computeSampleSize = computeSampleSize(myBitmapName);
				opt.inSampleSize = computeSampleSize;
				// Lets the decoded pixels be purged under memory pressure.
				opt.inPurgeable = true;
				bitmap = BitmapFactory.decodeStream(fileInput, null, opt);
				fileInput.close();
				// A file that does not decode (e.g. cut short) is downloaded again.
				isFileSourceExist = bitmap != null;
				Log.d(TAG,
						"image(" + myBitmapName + ") is in sd card ");
			} catch (Exception ex) {
				ex.printStackTrace();
				isFileSourceExist = false;
			}
		} else {
			Log.d(TAG, "image(" + myBitmapName
					+ ") is not in sd card ");
		}

		// 2. 若檔案暫存不存在, 再檢查網路
		if (!isFileSourceExist) {
			String pathServer = getResources().getString(R.string.ip_server);
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				// The file name is appended to the server base string as it is.
				URL bitmapServerFile = new URL(pathServer
						+ myBitmapName);
				HttpURLConnection conn = (HttpURLConnection) bitmapServerFile
						.openConnection();
				// Waits up to 60 seconds for the connection to open.
				conn.setConnectTimeout(60000);
				conn.connect();
				// 顯示圖片前, 先讀取檔案大小
				int fileLength = conn.getContentLength();
				is = conn.getInputStream();

				Log.d(TAG, "檔案大小:" + is.available());

				File sdcard = Environment.getExternalStorageDirectory();
				bitmapFile = new File(sdcard.getParent() + "/"
						+ sdcard.getName() + "/" + folderName);
				if (!bitmapFile.exists()) {
					bitmapFile.mkdirs();
				}
				// Resolved again, so the write lands on the same checked path.
				myBitmapFile = resolveBitmapFile(bitmapFile, myBitmapName);
				fos = new FileOutputStream(myBitmapFile);
				int numRead;
				byte buff[] = new byte[1024 * 2];
				int total = 0;
				// Copies in 2 KB chunks straight to the cache file. Each chunk updates the wheel,
				// e.g. 512 of 2048 bytes gives fraction 0.25, angle 90 and text "25%".
				while ((numRead = is.read(buff)) != -1) {
					fos.write(buff, 0, numRead);
					total += numRead;
					Log.d(TAG, "檔案進度:" + total + "/"
							+ fileLength);
					double fraction = (double) total * (1D) / fileLength;
					angle = (int) (fraction * 360);
					progressWheel.setProgress(angle);
					progressWheel
							.setText(String.format("%1$2.0f%%", (fraction * 100)));
					progressWheel.startSpinning();
				}
				fos.close(); // 關閉檔案寫出
				is.close();

				Log.d(TAG, "從檔案讀入圖片");

				// 從檔案讀入圖片
				FileInputStream fileInput = new FileInputStream(myBitmapFile);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = false;
				// Decoded from the saved file rather than the network stream, so the same sampling
				// applies as on a cache hit.
				opt.inSampleSize = computeSampleSize(myBitmapName);
				opt.inPurgeable = true;
				bitmap = BitmapFactory.decodeStream(fileInput, null, opt);
				fileInput.close();
				// Raising an error here sends a body that does not decode through the failure path
				// below.
				if (bitmap == null) {
					throw new IOException("Not an image: " + myBitmapName);
				}
				Log.d("Gallery圖檔來源", "網路下載後存成暫存檔");
			} catch (Exception e) {
				e.printStackTrace();
				// The streams are closed, and a file cut short or not an image is not kept.
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException closing) {
					closing.printStackTrace();
				}
				myBitmapFile.delete();
				messageHandler.sendEmptyMessage(1);
			}
		}
		// Sent on success and failure alike.
		messageHandler.sendEmptyMessage(1005);
		return bitmap;
	}

	/**
	 * Builds folder/name and throws when the canonical result is not inside the folder. A name
	 * such as "../x.jpg" resolves to the parent and fails. The trailing separator stops a sibling
	 * folder whose name begins with this folder's name from passing.
	 */
	private File resolveBitmapFile(File folder, String name) throws IOException {
		File file = new File(folder, name);
		String basePath = folder.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Reads only the bounds of the cached image and returns the larger of the two ceiling ratios
	 * against a 320 x 533 target. It returns 1 when the image fits or the file cannot be opened.
	 * For 1000 x 1000 the ratios are ceil(1000/533)=2 and ceil(1000/320)=4, so the result is 4.
	 * Equal ratios take the width one.
	 */
	private int computeSampleSize(String myFileName) {
		int sampleSize = 1;
		File sdcardPath = Environment.getExternalStorageDirectory();
		File bitmapFile = new File(sdcardPath.getParent() + "/"
				+ sdcardPath.getName() + "/" + folderName);
		try {
			File myBitmapFile = resolveBitmapFile(bitmapFile, myFileName);

			FileInputStream fileInput = new FileInputStream(myBitmapFile);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fileInput, null, opt);
			fileInput.close();

			// 以 320x533 為目標尺寸計算縮小倍率
			float height = 533.0F;
			float width = 320.0F;
			int be_height = (int) Math.ceil(opt.outHeight / height);
			int be_width = (int) Math.ceil(opt.outWidth / width);
			if (be_height > 1 || be_width > 1) {
				if (be_height > be_width) {
					sampleSize = be_height;
					opt.inSampleSize = sampleSize;
				} else {
					sampleSize = be_width;
					opt.inSampleSize = sampleSize;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(TAG, " final sampleSize is "
				+ sampleSize);
		return sampleSize;
	}

	@Override
	protected void onDestroy() {
		// Clears the shared ImageCache. The activity's own bitmapCache is a separate map and is
		// not touched here.
		ImageCache.getInstance().clearCache();
		super.onDestroy();

	}

	/**
	 * Shows the description for selectedPosition. It measures the text as a fresh 18 sp TextView
	 * at the screen width less 4 dp, then pushes the view down by all but 50 dp of that height.
	 * With a 200 px text and 50 dp at 100 px, the margin is -100. An 80 px text gives a positive
	 * sum, so the margin is 0.
	 */
	private void showDescription(int selectedPosition) {
		descriptionView.setVisibility(View.VISIBLE);
		descriptionView.setText((String) ((HashMap) dataList
				.get(selectedPosition)).get("description"));
		String str = (String) ((HashMap) dataList
				.get(selectedPosition)).get("description");
		int descWidth = display.getWidth() - ImageUtils.dpToPx(this, 4);

		TextView textView = new TextView(this);
		textView.setText(str);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		//取得textview手機Calculate the device specific size in pixels
		textView.measure(View.MeasureSpec.makeMeasureSpec(
				  descWidth, View.MeasureSpec.AT_MOST),
				  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
				);
		descriptionHeight = textView.getMeasuredHeight();
		Log.v(TAG, "desc height is :" + descriptionHeight);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionView
				.getLayoutParams();
		descriptionBottomMargin = (-descriptionHeight + ImageUtils.dpToPx(this,
				50)) <= 0 ? (-descriptionHeight + ImageUtils.dpToPx(this, 50))
				: 0;
		layoutParams.bottomMargin = descriptionBottomMargin;
		descriptionView.setLayoutParams(layoutParams);
	}

	/**
	 * 捲動描述文字(回呼)
	 */
	protected final void scrollDescription(int distanceY) {
		// Moves the bottom margin by distanceY, clamped between descriptionBottomMargin and 0.
		// From -100 with a bound of -100, a distanceY of 30 gives -70. A sum exactly equal to a
		// negative descriptionBottomMargin matches no branch and leaves the margin as it was.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptionView
				.getLayoutParams();
		Log.v(TAG, "bottomMargin is :" + layoutParams.bottomMargin
				+ " and delta is :" + distanceY);
		if (layoutParams.bottomMargin + distanceY >= 0) {
			layoutParams.bottomMargin = 0;
		} else if (layoutParams.bottomMargin + distanceY < descriptionBottomMargin) {
			layoutParams.bottomMargin = descriptionBottomMargin;
		} else if (layoutParams.bottomMargin + distanceY > descriptionBottomMargin
				&& layoutParams.bottomMargin + distanceY < 0) {
			layoutParams.bottomMargin += distanceY;
		}
		descriptionView.setLayoutParams(layoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry extras. They are read for the start index, the data list and an
		// optional header, and a missing header becomes an empty title.
		extras = getIntent().getExtras();
		folderName = getResources().getString(R.string.directory_gallery);
		loadedIndex = extras.getInt("isLoadedIndex");
		// 接收資料
		dataList = (ArrayList) extras.getSerializable("serverDataList");
		Log.d(TAG, "isLoadedIndex is " + loadedIndex);
		String headerSwap = extras.getString("header");

		if (headerSwap == null) {
			headerSwap = "";
		}
		setTitle(headerSwap);
		progressWheel = (ProgressWheel) findViewById(R.id.image_loading_progress);

		descriptionView = (TextView) findViewById(R.id.header_top_text);
		descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Needs descriptionView and dataList set, so it comes after both.
		showDescription(loadedIndex);
		GestureDetector gestureDetector = new GestureDetector(gestureListener);
		// Flings on the description reach scrollDescription through GestureListener.
		descriptionView.setOnTouchListener(new GestureTouchListener(this, gestureDetector));

		galleryView = (ZoomImageBox) findViewById(R.id.gallery);
		galleryView.setScreenWidth(display.getWidth());
		galleryView.setScreenHeight(display.getHeight());

		galleryView.setVerticalFadingEdgeEnabled(false);
		galleryView.setHorizontalFadingEdgeEnabled(false);
		galleryView.setAdapter(new ImageAdapter(this));
		galleryView.setSelection(loadedIndex);
		// Each selection change releases bitmaps far from the visible pages.
		galleryView
				.setOnItemSelectedListener(new ItemSelectedListener(this));

		// The top button becomes a red "See All" button, 70 x 40 dp, that opens the grid view.
		Button gridBtn = (Button) findViewById(R.id.button_top_main);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ImageUtils.dpToPx(this, 70), ImageUtils.dpToPx(this,
						40));
		layoutParams.topMargin = ImageUtils.dpToPx(this,
				2);

		gridBtn.setLayoutParams(layoutParams);
		gridBtn.setVisibility(View.VISIBLE);
		gridBtn.setBackgroundResource(R.drawable.gradient_button_red);
		gridBtn.setText("See All");
		gridBtn.setTextColor(Color.WHITE);
		gridBtn.setOnClickListener(new OpenGridClickListener(this));

	}

	/**
	 * Field initializers run before onCreate, so the listener exists when onCreate hands it to the
	 * detector.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener(this);

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity. Messages
	 * sent from loadBitmap's background task are therefore handled on that thread.
	 */
	private Handler messageHandler = new MessageHandler(this);

	/**
	 * Recycles and removes each cached bitmap past index. Null entries for loads still running are
	 * skipped and stay in the map, so those pages are not loaded twice. An index at or beyond the
	 * list's end makes the loop do nothing.
	 */
	final void releaseBitmapsAfter(int index) {
		for (int i = index + 1; i < this.dataList.size(); i++) {
			Bitmap bitmap = (Bitmap) this.bitmapCache.get(Integer.valueOf(i));
			if (bitmap != null) {
				this.bitmapCache.remove(Integer.valueOf(i));
				bitmap.recycle();
				Log.v(TAG, "release position:" + i);
			}
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_gallery_zoom_image;
	}
	
	//inner class of ImageAdapter
	class ImageAdapter extends BaseAdapter {

		private Context context;
		
		public ImageAdapter(Context context){
			
			this.context = context;
			
		}// ImageAdapter()

		public int getCount() {
			return dataList.size();
		}

		/**
		 * No item object or id is offered; pages are told apart by position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Cached bitmaps are keyed by position; a miss loads from disk or network off the main
			// thread, and the gallery asks again once it is cached. A null entry marks a load begun.
			System.gc();
			Bitmap bitmap = null;
			// The title follows each page built, e.g. position 0 of 12 shows "1 of 12".
			setTitle(""+(position+1)+" of "+dataList.size());
			if ((bitmap = (Bitmap) bitmapCache.get(Integer.valueOf(position))) == null
					&& !bitmapCache.containsKey(Integer.valueOf(position))) {
				bitmapCache.put(Integer.valueOf(position), null);
				// The task captures position, so its result goes to the page that asked for it
				// even if the selection has moved on.
				new AsyncTask<Object, Object, Bitmap>() {
					protected Bitmap doInBackground(Object... params) {
						return loadBitmap((String) ((HashMap) dataList
								.get(position)).get("pic"));
					}

					protected void onPostExecute(Bitmap loaded) {
						// Null is stored too when the load failed. The key then stays present, so
						// that page is not retried.
						bitmapCache.put(Integer.valueOf(position), loaded);
						notifyDataSetChanged();
						// Each page the layout builds sets the title and description, so the
						// selected page's are put back after it.
						galleryView.post(new Runnable() {
							public void run() {
								int selected = galleryView.getSelectedItemPosition();
								setTitle("" + (selected + 1) + " of " + dataList.size());
								showDescription(selected);
							}
						});
					}
				}.execute();
			}
			showDescription(position);
			// A load under way, or a failed one that has sent the interrupted-transfer dialog, leaves
			// the page empty. It fills the page as the image does, so that no neighbour is built
			// beside it (the title and description follow the page built last).
			if (bitmap == null) {
				View emptyPage = new View(context);
				emptyPage.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				return emptyPage;
			}
			ZoomImageView imgView = new ZoomImageView(context, bitmap.getWidth(),
					bitmap.getHeight(), display.getWidth(), display
							.getHeight());

			imgView.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			imgView.setImageBitmap(bitmap);
			// Integer division. For a 720 x 1280 screen and a 360 x 640 bitmap both terms are 4,
			// so the max zoom becomes 4. Values of 2 or less leave the view's own maximum.
			int maxZoom = Math.max(display.getWidth() * 2 / bitmap.getWidth(),
					display.getHeight() * 2 / bitmap.getHeight());
			if (maxZoom > 2) {
				imgView.setMaxZoom(maxZoom);
			}
			// Each new page starts at the view's base scale, centred on the screen.
			imgView.animateZoomTo(imgView.getBaseScale(), (float) display
					.getWidth() / 2, (float) display.getHeight() / 2, 200f);
			return imgView;
		}
		
	}// inner class of ImageAdapter

}// class
