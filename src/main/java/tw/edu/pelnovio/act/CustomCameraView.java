/*
 * A transparent SurfaceView that shows a live camera preview. Its surface callback opens the
 * camera when the surface is created, starts the preview whenever the surface changes, and stops
 * and releases the camera when the surface is destroyed. release() lets the owner free the camera
 * earlier, and it sets a flag so the destroy callback does not release it a second time.
 */
package tw.edu.pelnovio.act;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CustomCameraView extends SurfaceView {
	static final String logTag = CustomCameraView.class.getSimpleName();
	
	/* Camera services */
	Camera camera;
	SurfaceHolder surfaceHolder;
	/**
	 * Set by release(); once true, surfaceDestroyed leaves the camera alone because it was already
	 * released.
	 */
	boolean released = false;
	
	public CustomCameraView(Context context) {
		super(context);
		
		surfaceHolder = this.getHolder();
		// Legacy camera preview on older Android versions needs a push-buffer surface.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(surfaceCallback);
		
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public CustomCameraView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}
	
	public final void release() {
		released = true;
		if(camera != null)
			camera.release();
	}
	
	/** Surface Callback **/
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			camera.startPreview();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			camera = Camera.open();
			
			try {
				camera.setPreviewDisplay(surfaceHolder);
				// Rotates the preview by 90 degrees so the camera image shows upright in a
				// portrait layout.
				camera.setDisplayOrientation(90);
			} catch (Throwable t) {
				// Failures are only logged, and the camera stays open.
				Log.d(logTag, "setPreviewDisplay error is " + t.toString());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(logTag, "surfaceDestroyed");
			if(!released) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();
				camera = null;
			}
		}
		
	};
	
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
