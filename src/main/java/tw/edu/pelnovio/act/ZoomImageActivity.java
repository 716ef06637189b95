/*
 * Shows one image full-screen in a zoomable gallery and loads that image on a background task.
 * onCreate reads the intent extras and starts ReadImages, whose loadImage tries, in order, a
 * drawable resource (only when no isLoaded array was passed), a copy in a folder on external
 * storage, and a download saved into that folder; each decode is downsampled by calcSampleSize.
 * The task reports back through handler16: message 1005 builds the gallery on the main thread, and
 * message 1 shows a dialog that closes the screen. The Back key returns the loaded flags to the
 * caller, and onDestroy clears the image cache and recycles the bitmaps.
 */
package tw.edu.pelnovio.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tw.edu.pelnovio.view.ProgressWheel;
import tw.edu.pelnovio.view.ZoomImageBox;
import tw.edu.pelnovio.view.ZoomImageView;

import unnamed.ImageCache;

public class ZoomImageActivity extends BasicActivity {
    static final String logTag = ZoomImageActivity.class.getSimpleName();
    
    //===========================================================
    // Variables
    //===========================================================
    
    String folderName;
    /**
     * Flags passed in by the caller under "isLoaded", one slot per image; when the array is null,
     * loadImage first looks for a drawable resource. The array is sent back as the result on Back.
     */
    boolean[] loaded=null;
    /**
     * Slot in loaded that belongs to the image shown here.
     */
    int loadedIndex;
    Bundle extras;
	/**
	 * Assigned only in setupGallery, so it stays null until message 1005 has been handled.
	 */
	ZoomImageBox imageBox;
	ProgressWheel progressWheel;
	/**
	 * Download progress in degrees for the wheel, from 0 to 360.
	 */
	int progress=0;
	/**
	 * loadImage sets this to a one-element array and fills slot 0. The adapter shares the same
	 * array, and onDestroy recycles its entries.
	 */
	Bitmap bitmaps[];		// 要顯示的圖
	
	//===========================================================
    // Executing 執行緒
    //===========================================================
    
    Handler handler16=new ImageLoadHandler(this);

    // 讀圖完成後，設定圖片瀏覽元件
    static void setupGallery(ZoomImageActivity activity) {
    	// setupGallery runs from the handler on the main thread after bitmaps[0] is set, so the
    	// adapter never sees an unfilled array.
    	activity.imageBox = (ZoomImageBox) activity.findViewById(R.id.gallery);
    	activity.imageBox.setScreenWidth(activity.display.getWidth());
    	activity.imageBox.setScreenHeight(activity.display.getHeight());
    	activity.imageBox.setVerticalFadingEdgeEnabled(false);
    	activity.imageBox.setHorizontalFadingEdgeEnabled(false);
    	// 指定Adapter
    	activity.imageBox.setAdapter(new ImageAdapter(activity, activity, activity.bitmaps));
    }

    //===========================================================
    // 覆蓋方法
    //===========================================================

    @Override
    protected final int getLayoutId() {
        // The layout must contain the gallery and progressBarHorizontal views, which are looked up
        // by id.
        return R.layout.gallery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The extras carry isLoaded, isLoadedIndex and header, read here, and imgFileName, read
        // later by ReadImages.
        extras=getIntent().getExtras();		// 取得  Bundle
        folderName=getResources().getString(R.string.eight);
        loaded=extras.getBooleanArray("isLoaded");
        loadedIndex=extras.getInt("isLoadedIndex");
  
        // 視窗標題
        String title=extras.getString("header");
        // A missing header gives an empty title.
        if (title==null) title="";
        setTitle(title);
        
        progressWheel=(ProgressWheel) findViewById(R.id.progressBarHorizontal);
        
        //  執行緒開啟，進行讀取圖檔作業
        new ReadImages(this, (byte) 0).execute(new Integer[]{Integer.valueOf(0)});
    }
    
    /**
     * Reads only the bounds of the named file in the external-storage folder and returns the
     * larger of ceil(height/533) and ceil(width/320). For 1080x1920, the width gives ceil(3.375)=4
     * and the height gives ceil(3.60)=4, so the result is 4. For 640x400, the results are 2 and 1,
     * so it returns 2. If the file is absent or reading fails, the exception is caught and 1 is
     * returned. This is also the result for resource images that have no copy on storage.
     */
    final int calcSampleSize(String imgCountStr){
    	int inSampleSize=1;		// 讀入原圖的縮放比例
    	// 開始進行圖檔寬度的讀取，用以判斷需要進行多張的寬、高縮放比例
    	File path=Environment.getExternalStorageDirectory();		// 取得手機外部儲存裝置
    	File f=new File(path.getParent()+"/"+path.getName()+"/"+folderName);
    	File file=new File(f,imgCountStr);
        try {
	    	// 透過路徑，來讀取圖檔的資訊流
	        FileInputStream picInputStream=new FileInputStream(file);
	        // setup img options to only decode the bounds of the image
	        BitmapFactory.Options bitmapOptionsA=new BitmapFactory.Options();
	        // In bounds-only mode, decodeStream fills outWidth and outHeight without allocating
	        // pixels.
	        bitmapOptionsA.inJustDecodeBounds=true;
	        // decode
	        BitmapFactory.decodeStream(picInputStream,null,bitmapOptionsA);
	        picInputStream.close();
	        //  以 320x533 為基準比對寬高，找出適當的縮放比
	        int sampleH=(int)Math.ceil(bitmapOptionsA.outHeight/533.0F);
	        int sampleW=(int)Math.ceil(bitmapOptionsA.outWidth/320.0F);
	        
	        // The value stays 1 unless the image exceeds 320x533 in at least one dimension.
	        if(sampleH>1||sampleW>1){
	        	// 取寬、高中較大的縮放比
	        	if(sampleH>sampleW){
	        		bitmapOptionsA.inSampleSize=sampleH;
	        		inSampleSize=sampleH;
	        	}else{
	        		bitmapOptionsA.inSampleSize=sampleW;
	        		inSampleSize=sampleW;
	        	}
			}
        } catch (IOException e) {
        	e.printStackTrace();
        }
        Log.d(logTag," final sampleSize is "+inSampleSize);
		return inSampleSize;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back, the loaded flags are returned with RESULT_FIRST_USER. super.onKeyDown then
        // handles the key as usual, so the activity still finishes.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	Intent data=new Intent();
        	data.putExtra("isLoaded",loaded);
            setResult(RESULT_FIRST_USER,data);
        	break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
    	// Each non-null bitmap is recycled before super.onDestroy. The gallery views do not draw
    	// again after this point.
    	ImageCache.getInstance().clearCache();
    	if(bitmaps!=null){
	    	for(int i=0;i<bitmaps.length;i++){
	    		if(bitmaps[i]!=null)
	    			bitmaps[i].recycle();
	    	}
    	}
    	super.onDestroy();
    }

    /**
     * Static nested handler that holds the activity explicitly. Message 1 means loading failed,
     * 1005 means the image is ready, and 2001 shows a short toast.
     */
    static class ImageLoadHandler extends Handler {
        ZoomImageActivity activity;

        ImageLoadHandler(ZoomImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            try {
                switch(message.what) {
                    // The failure dialog has a single button, and its listener finishes the
                    // activity.
                    case 1:
                        // 傳輸中斷，提示後關閉畫面
                        new AlertDialog.Builder(this.activity).setIcon(android.R.drawable.ic_menu_upload)
                                .setTitle("\u7167\u7247\u50b3\u8f38\u4e2d\u65b7")
                                .setMessage("\u7167\u7247\u50b3\u8f38\u4e2d\u65b7\uff0c\u8acb\u78ba\u8a8d\u7db2\u8def\u6b63\u5e38\u5f8c\u91cd\u65b0\u9ede\u9078\u5716\u7247")
                                .setPositiveButton("\u78ba\u5b9a", new CloseScreenListener(this)).show();
                        break;
                    case 1005:
                        // 讀圖完成
                        ZoomImageActivity.setupGallery(this.activity);
                        this.activity.progressWheel.setVisibility(View.INVISIBLE);
                        // Marks this image as loaded in the caller's flag array.
                        this.activity.loaded[this.activity.loadedIndex] = true;
                        break;
                    case 2001:
                        String text = "\u7db2\u8def\u901f\u5ea6\u904e\u6162";
                        Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                // Any exception from the dialog or the gallery setup is printed and caught here,
                // so it does not leave handleMessage.
                super.handleMessage(message);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reaches the activity through the handler it was given, so it can finish the screen when
         * the button is clicked.
         */
        static class CloseScreenListener implements DialogInterface.OnClickListener {
            private final ImageLoadHandler handler;

            CloseScreenListener(ImageLoadHandler handler) {
                this.handler = handler;
            }

            @Override // android.content.DialogInterface$OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                this.handler.activity.finish();
            }
        }
    }

    /**
     * Adapter over the shared bitmap array. Its count is the array length, which is 1 as set by
     * loadImage. Items and ids are not used, so getItem returns null and getItemId returns 0.
     */
    static class ImageAdapter extends BaseAdapter {
        private Bitmap[] bitmaps;
        private Context context;
        private ZoomImageActivity activity;

        public ImageAdapter(ZoomImageActivity activity, Context context, Bitmap[] bitmaps) {
            super();
            this.activity = activity;
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return this.bitmaps.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new ZoomImageView and ignores convertView. A garbage collection
            // is requested before each bitmap is wrapped.
            System.gc();
            Bitmap bitmap = this.bitmaps[position];
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            int deviceWidth = this.activity.display.getWidth();
            int deviceHeight = this.activity.display.getHeight();
            ZoomImageView zoomView = new ZoomImageView(this.context, bmpWidth, bmpHeight, deviceWidth, deviceHeight);
            zoomView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
            zoomView.setImageBitmap(bitmap);
            // Uses integer division. On a 720x1280 screen with a 270x480 bitmap, 1440/270=5 and
            // 2560/480=5, so the maximum zoom becomes 5. A bitmap larger than half the screen
            // yields 2 or less, and the view's own maximum zoom is kept.
            int maxZoom = Math.max(this.activity.display.getWidth() * 2 / bmpWidth, this.activity.display.getHeight() * 2 / bmpHeight);
            if(maxZoom > 2) {
                zoomView.setMaxZoom(maxZoom);
            }

            // Animates to the base scale, centred on the screen, with 200 as the last argument.
            zoomView.animateZoomTo(zoomView.getBaseScale(), deviceWidth / 2.0F, deviceHeight / 2.0F, 200f);
            return zoomView;
        }
    }

    /**
     * Raw AsyncTask that loads a single image. The Integer parameter passed from onCreate is never
     * read by loadImage.
     */
    static class ReadImages extends AsyncTask {
        private ZoomImageActivity activity;

        private ReadImages(ZoomImageActivity activity) {
            super();
            this.activity = activity;
        }

        /**
         * The byte argument is ignored; this constructor only forwards to the private one.
         */
        ReadImages(ZoomImageActivity activity, byte marker) {
            this(activity);
        }

        // 確認檔案位於指定資料夾之內
        private static void checkInside(File dir, File file) throws IOException {
            // Canonical paths resolve ".." and symbolic links. The trailing separator is added so
            // that a sibling folder such as "/x/imgs2" does not pass as inside "/x/imgs".
            String base = dir.getCanonicalPath();
            if(!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // A name such as "../a.jpg" resolves outside the folder and throws IOException.
            if(!file.getCanonicalPath().startsWith(base)) {
                throw new IOException("File is not inside " + dir.getPath());
            }
        }

        // 依序嘗試：drawable 資源、本機暫存檔、網路下載
        private String loadImage() {
            Bitmap bmp = null;
            String imgCountStr = this.activity.extras.getString("imgFileName");
            this.activity.bitmaps = new Bitmap[1];
            int from = 0;	// 0 尚未讀到、1 本機暫存檔、2 Resource
            if(this.activity.loaded == null) {
                // Removes a jpg, png, gif or jpeg extension, ignoring case, so "Photo.JPG" becomes
                // "Photo". getIdentifier returns 0 when no drawable has that name.
                String fn = imgCountStr.replaceAll("(?i)\\.(jpg|png|gif|jpeg)", "");	// 去除副檔名
                int id = this.activity.getResources().getIdentifier(fn, "drawable", this.activity.getPackageName());
                if(id != 0) {
                    InputStream inputStream = this.activity.getResources().openRawResource(id);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = this.activity.calcSampleSize(imgCountStr);
                    // inPurgeable lets the decoder allocate pixels that the system may reclaim.
                    options.inPurgeable = true;
                    bmp = BitmapFactory.decodeStream(inputStream, null, options);
                    try {
                        inputStream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                    // Setting from to 2 skips both the storage lookup and the download.
                    from = 2;
                    Log.d("Gallery\u5716\u6a94\u4f86\u6e90", "Resource\u5716\u7247\u6a94");
                }
            }

            if(from == 0) {
                File path = Environment.getExternalStorageDirectory();
                File dir = new File(String.valueOf(path.getParent()) + "/" + path.getName() + "/" + this.activity.folderName);
                // Creates the folder so the download step has somewhere to write.
                if(!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, imgCountStr);
                if(file.exists()) {
                    try {
                        checkInside(dir, file);
                        FileInputStream inputStream = new FileInputStream(file);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = this.activity.calcSampleSize(imgCountStr);
                        options.inPurgeable = true;
                        bmp = BitmapFactory.decodeStream(inputStream, null, options);
                        inputStream.close();
                        // from is set only after decoding, so an exception, or a file that does not
                        // decode (e.g. cut short by an earlier download), leaves it at 0 and falls
                        // through to the download.
                        if(bmp != null) {
                            from = 1;
                        }
                        Log.d("Gallery\u5716\u6a94\u4f86\u6e90", "Local\u7aef\u66ab\u5b58\u5716\u7247\u6a94");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if(from == 0) {
                // The download URL is the image_url string resource with the file name appended.
                // checkInside runs before connecting, so a name that escapes the folder goes to
                // the catch block and then to message 1.
                String Url = this.activity.getResources().getString(R.string.image_url);
                InputStream inputStream = null;
                FileOutputStream fos = null;
                File file = null;
                try {
                    File checkPath = Environment.getExternalStorageDirectory();
                    File checkDir = new File(String.valueOf(checkPath.getParent()) + "/" + checkPath.getName() + "/" + this.activity.folderName);
                    checkInside(checkDir, new File(checkDir, imgCountStr));
                    URL imgUrl = new URL(String.valueOf(Url) + imgCountStr);
                    HttpURLConnection urlConnection = (HttpURLConnection) imgUrl.openConnection();
                    // Connecting waits at most 60 seconds.
                    urlConnection.setConnectTimeout(60000);
                    urlConnection.connect();
                    int totalSize = urlConnection.getContentLength();
                    inputStream = urlConnection.getInputStream();
                    Log.d(ZoomImageActivity.logTag, "\u6a94\u6848\u5927\u5c0f:" + inputStream.available());
                    // 先存成本機暫存檔
                    File path = Environment.getExternalStorageDirectory();
                    File dir = new File(String.valueOf(path.getParent()) + "/" + path.getName() + "/" + this.activity.folderName);
                    if(!dir.exists()) {
                        dir.mkdirs();
                    }

                    file = new File(dir, imgCountStr);
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks and updates the wheel after each chunk. For
                    // example, 51200 of 204800 bytes gives a ratio of 0.25, progress 90 and the
                    // text "25%".
                    byte[] buffer = new byte[2048];
                    int read;
                    int len1 = 0;
                    while((read = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                        len1 += read;
                        Log.d(ZoomImageActivity.logTag, "\u6a94\u6848\u9032\u5ea6:" + len1 + "/" + totalSize);
                        double ratio = len1 * 1.0 / totalSize;
                        this.activity.progress = ((int)(360 * ratio));
                        this.activity.progressWheel.setProgress(this.activity.progress);
                        this.activity.progressWheel.setText(String.format("%1$2.0f%%", ratio * 100));
                        this.activity.progressWheel.startSpinning();
                    }

                    // Both streams are closed before the file is reopened, so the decode reads the
                    // fully written file.
                    fos.close();
                    inputStream.close();
                    // 再從暫存檔讀入圖片
                    Log.d(ZoomImageActivity.logTag, "\u5f9e\u6a94\u6848\u8b80\u5165\u5716\u7247");
                    InputStream fileStream = new FileInputStream(file);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = this.activity.calcSampleSize(imgCountStr);
                    options.inPurgeable = true;
                    bmp = BitmapFactory.decodeStream(fileStream, null, options);
                    fileStream.close();
                    // A failed decode is turned into an exception, so the catch block deletes the
                    // file. A later run will then download it again instead of reusing it.
                    if(bmp == null) {
                        throw new IOException("Not an image: " + imgCountStr);
                    }
                    Log.d("Gallery\u5716\u6a94\u4f86\u6e90", "\u7db2\u8def\u4e0b\u8f09\u5f8c\u5b58\u6210\u66ab\u5b58\u6a94");
                }
                catch(Exception e) {
                    e.printStackTrace();
                    // The streams are closed, and a file cut short or not an image is not kept.
                    try {
                        if(fos != null) fos.close();
                        if(inputStream != null) inputStream.close();
                    } catch(IOException closing) {
                        closing.printStackTrace();
                    }
                    if(file != null) {
                        file.delete();
                    }
                    // On failure, bitmaps[0] stays null and message 1005 is never sent, so only
                    // the closing dialog appears.
                    this.activity.handler16.sendEmptyMessage(1);
                    return "\u66f4\u65b0\u5931\u6557";
                }
            }

            // All three sources reach this point with a decoded bitmap. Message 1005 then builds
            // the gallery on the main thread.
            this.activity.bitmaps[0] = bmp;
            Log.d("\u8b80\u5716", "bmp=" + this.activity.bitmaps[0]);
            this.activity.handler16.sendEmptyMessage(1005);
            // Here the flag is also set from the background thread when an array was passed. The
            // handler sets the same flag again later.
            if(this.activity.loaded != null) {
                this.activity.loaded[this.activity.loadedIndex] = true;
            }

            return "\u66f4\u65b0\u5b8c\u6210";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread. The returned text is passed to onPostExecute.
            return this.loadImage();
        }

        @Override
        protected void onPostExecute(Object result) {
            String message = ((String)result);
            // Runs on the main thread and dismisses the progressDialog that the activity inherits,
            // whether loading succeeded or failed.
            this.activity.progressDialog.dismiss();
            super.onPostExecute(message);
        }

        @Override
        protected void onPreExecute() {
            // No extra setup is done before the task starts.
            super.onPreExecute();
        }
    }
}
