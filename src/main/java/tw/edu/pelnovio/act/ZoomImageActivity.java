package tw.edu.pelnovio.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import tw.edu.pelnovio.view.ProgressWheel;
import tw.edu.pelnovio.view.ZoomImageBox;

import unnamed.ImageCache;

/**
 * Shows a single image full screen with zoom. The image is read in the background, from a drawable
 * resource, a local cache file or a download, and handed to the gallery through handler16.
 */
public class ZoomImageActivity extends BasicActivity {
    static final String logTag = ZoomImageActivity.class.getSimpleName();
    
    //===========================================================
    // Variables
    //===========================================================
    
    String folderName;
    /**
     * These are per-image loaded flags passed in by the caller and sent back on Back. When they
     * are null, the loader tries drawable resources first.
     */
    boolean[] loaded=null;
    /**
     * This is the index into loaded that this screen sets to true once its image is read.
     */
    int loadedIndex;
    Bundle extras;
	ZoomImageBox imageBox;
	ProgressWheel progressWheel;
	int progress=0;
	Bitmap bitmaps[];		// 要顯示的圖
	
	//===========================================================
    // Executing 執行緒
    //===========================================================
    
    Handler handler16=new ZoomImageActivity$1(this);

    // 讀圖完成後，設定圖片瀏覽元件
    static void access$100(ZoomImageActivity activity) {
    	// Must run on the UI thread, after bitmaps has been filled. The handler calls this for
    	// message 1005.
    	activity.imageBox = (ZoomImageBox) activity.findViewById(R.id.gallery);
    	activity.imageBox.setScreenWidth(activity.display.getWidth());
    	activity.imageBox.setScreenHeight(activity.display.getHeight());
    	activity.imageBox.setVerticalFadingEdgeEnabled(false);
    	activity.imageBox.setHorizontalFadingEdgeEnabled(false);
    	// 指定Adapter
    	activity.imageBox.setAdapter(new ZoomImageActivity$ImageAdapter(activity, activity, activity.bitmaps));
    }

    //===========================================================
    // 覆蓋方法
    //===========================================================

    @Override
    protected final int getLayoutId() {
        return R.layout.gallery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        extras=getIntent().getExtras();		// 取得  Bundle
        folderName=getResources().getString(R.string.eight);
        loaded=extras.getBooleanArray("isLoaded");
        loadedIndex=extras.getInt("isLoadedIndex");
  
        // 視窗標題
        String title=extras.getString("header");
        if (title==null) title="";
        setTitle(title);
        
        progressWheel=(ProgressWheel) findViewById(R.id.progressBarHorizontal);
        
        //  執行緒開啟，進行讀取圖檔作業
        new ZoomImageActivity$ReadImages(this, (byte) 0).execute(new Integer[]{Integer.valueOf(0)});
    }
    
    /**
     * Returns the shrink factor needed to fit the image into 320x533. Example: 640x1600 gives
     * ceil(640/320)=2 and ceil(1600/533)=4, so 4. It returns 1 when the file is missing or the
     * image already fits.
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
	        // Only width and height are read here; no pixel memory is allocated.
	        bitmapOptionsA.inJustDecodeBounds=true;
	        // decode
	        BitmapFactory.decodeStream(picInputStream,null,bitmapOptionsA);
	        picInputStream.close();
	        //  以 320x533 為基準比對寬高，找出適當的縮放比
	        int sampleH=(int)Math.ceil(bitmapOptionsA.outHeight/533.0F);
	        int sampleW=(int)Math.ceil(bitmapOptionsA.outWidth/320.0F);
	        
	        // Only shrinks, never enlarges. The larger of the two factors is taken so both sides
	        // fit.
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
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// Back sends the loaded flags to the caller. super still handles the key, so the
        	// screen closes.
        	Intent data=new Intent();
        	data.putExtra("isLoaded",loaded);
            setResult(RESULT_FIRST_USER,data);
        	break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
    	// The shared cache is cleared and the decoded bitmaps recycled. No view may draw them
    	// after this.
    	ImageCache.getInstance().clearCache();
    	if(bitmaps!=null){
	    	for(int i=0;i<bitmaps.length;i++){
	    		if(bitmaps[i]!=null)
	    			bitmaps[i].recycle();
	    	}
    	}
    	super.onDestroy();
    }
}
