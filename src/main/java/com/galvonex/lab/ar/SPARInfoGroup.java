/*
 * Draws a child from its drawing cache as a filtered bitmap through a camera-built matrix, and
 * falls back to normal drawing when the child has no cache. onLayout turns the cache on for the
 * first child, so later draws of that child take the bitmap path.
 */
package com.galvonex.lab.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SPARInfoGroup extends FrameLayout {
	private Paint bitmapPaint;
	private float scale = 1.0f;

	public SPARInfoGroup(Context context) {
		super(context);
		initPaint();
	}

	public SPARInfoGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SPARInfoGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Filtering smooths the cached bitmap when the matrix scales it.
		bitmapPaint.setFilterBitmap(true);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean isDrawn = false;
		Bitmap childBitmap = child.getDrawingCache();
		// A null cache, as before onLayout has enabled it, sends the child through the framework's
		// normal drawing.
		if (childBitmap == null) {
			isDrawn = super.drawChild(canvas, child, drawingTime);
		} else {
			int left = child.getLeft();
			int top = child.getTop();
			int centerX = left + child.getWidth() / 2;
			int centerY = top + child.getHeight() / 2;
			canvas.save();
			Matrix m = new Matrix();
			Camera camera = new Camera();
			float angleY = 0;
			camera.rotateY(angleY);
			camera.getMatrix(m);
			// Moving the child's centre to the origin and back makes the camera rotation pivot
			// there; with angleY at 0 the camera adds no rotation.
			m.preTranslate(-centerX, -centerY);
			m.postTranslate(centerX, centerY);
			// The scale is applied after the pivot steps, so it works about the canvas origin, not
			// the child's centre.
			m.postScale(scale, scale);
			canvas.concat(m);
			canvas.drawBitmap(childBitmap, left, top, bitmapPaint);
			canvas.restore();
		}
		return isDrawn;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Needs at least one child, because getChildAt(0) returns null for an empty group and this
		// call would then throw.
		getChildAt(0).setDrawingCacheEnabled(true);
	}
}
