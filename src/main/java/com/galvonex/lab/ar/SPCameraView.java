/*
 * Receives camera preview frames and hands each one to a FrameProcessor, with the processing flag
 * keeping only one frame in flight at a time. finishFrame clears that flag, so it must be called
 * once a frame is done, or no later frame is processed. The surface callbacks record whether the
 * surface is gone, and the static helpers give outside code access to the holder and the flag.
 */
package com.galvonex.lab.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.CameraRefreshTask;
import unnamed.FrameProcessor;

public class SPCameraView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private boolean surfaceLost = true;
	
	/**
	 * It is created with the view, so it posts to the looper of the thread that builds the view.
	 */
	public final Handler handler = new Handler();
	public final Runnable refreshTask = new CameraRefreshTask(this);
	
	private boolean processing;
	private long lastFrameTime;
	
	static {
		SPCameraView.class.getSimpleName();
	}
	
	public SPCameraView(Context context) {
		super(context);
		setupHolder();
	}
	
	public SPCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHolder();
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		long now = System.currentTimeMillis();
		// A frame arriving in the same millisecond as the last accepted one is dropped.
		// lastFrameTime still advances when a frame is then dropped because another is still
		// processing.
		if (now - this.lastFrameTime > 0) {
			lastFrameTime = now;
			if (!this.processing) {
				this.processing = true;
				new FrameProcessor(this, data).start();
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (this.surfaceLost) {
			this.surfaceLost = false;
			
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.surfaceLost = true;
		this.camera = null;
	}
	
	private void setupHolder() {
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public void setOrientation(int orientation) {
		
	}
	
	public void setPreviewHeight(int height) {
		
	}
	
	public void setPreviewWidth(int width) {
		
	}
	
	public static void lockHolderCanvas(SPCameraView cameraView) {
		// lockCanvas returns null when the surface isn't ready; otherwise the canvas is posted
		// back unchanged.
		Canvas canvas = cameraView.holder.lockCanvas();
		if (canvas != null) cameraView.holder.unlockCanvasAndPost(canvas);
	}
	
	public static void finishFrame(SPCameraView cameraView) {
		cameraView.processing = false;
	}
	
	public static byte[] getFrameData(SPCameraView cameraView) {
		return null;
	}
	
	public static Bitmap getFrameBitmap(SPCameraView cameraView) {
		return null;
	}
}
