/*
 * Splash screen that decides whether the device counts as a tablet, draws a full-screen,
 * title-less background image and after one second hands control to a SplashNavigator built with
 * this activity. onDestroy cancels that delayed step if it has not yet run and detaches the view
 * tree from its drawables. getNextActivityClass names MainPageActivity as the following screen,
 * and OpenMainPageTask is a runnable that starts it and finishes the splash.
 */
package tw.edu.pelnovio.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import unnamed.ImageUtils;
import unnamed.SplashNavigator;

/**
 * 進入App後的SplashActivity.
 */
public class SplashActivity extends Activity {

	/** Log tag. */
    private static final String logTag = SplashActivity.class.getSimpleName();

    /** background. */
    private RelativeLayout rootLayout;
    /**
     * True when the display width, converted to dp by pxToDp, is at least 550; set once in
     * onCreate.
     */
    private boolean isPad;

    /** Holds the delayed start of the next screen, which onDestroy removes. */
    private Handler handler = new Handler();

  /**
     * release views by recursive.
     * @param view View
     */
    private void releaseViews(final View view) {
    	// Clearing the drawable callback stops the background from holding a reference to the view
    	// after destroy.
    	if (view.getBackground() != null) {
    		view.getBackground().setCallback(null);
    	}
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                // Children are released before the group empties itself, so every level of the
                // tree is reached.
                releaseViews( ((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

  /**
   * 當Activity被啟動後最初會執行的方法.
   *
   * @param savedInstanceState 儲存的狀態
   */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //設定解析度
        WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();

        width = ImageUtils.pxToDp(this, width);
        height = ImageUtils.pxToDp(this, height);
        Log.d(logTag, "device width dpi is " + width
            + " and height dpi is " + height);
        // Example: a width converting to 600 dp sets isPad true, one converting to 360 dp sets it
        // false.
        if (width >= 550) {
            this.isPad = true;
        } else {
            this.isPad = false;
        }
        Log.d(logTag, "isPad value is " + this.isPad);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_main);

        rootLayout = (RelativeLayout) findViewById(R.id.splash_layout);
        rootLayout.setBackgroundDrawable(ImageUtils.loadDrawable(this, "splash", 1));

        //等1秒之後，進入下一個Activity
        handler.postDelayed(new SplashNavigator(this), 1000);
    }

    /** The screen that follows the splash. */
    public Class getNextActivityClass() {
        return MainPageActivity.class;
    }

    @Override
    protected void onDestroy() {
       Log.d(logTag, "onDestroy Start");
       // A null token removes every pending callback and message, so the delayed navigation cannot
       // fire after the activity is gone.
       handler.removeCallbacksAndMessages(null);
       releaseViews(rootLayout);
       rootLayout.removeAllViews();
       super.onDestroy();
    }

    static class OpenMainPageTask implements Runnable {
                private SplashActivity activity;
                OpenMainPageTask(SplashActivity activity) {
                    this.activity = activity;
                }

                @Override
                public void run() {
                    // Finishing the splash keeps Back from returning to it.
                    Intent intent = (new Intent()).setClass(this.activity, MainPageActivity.class);
                    this.activity.startActivity(intent);
                    this.activity.finish();
                }
            }
}
