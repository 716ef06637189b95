/*
 * Rotates its children by -90° about a pivot once one is set, and maps touches back through the
 * inverse so they land on the rotated children. A pivot of (0, 0) means no transform, so drawing
 * and touches then pass straight through.
 */
package com.galvonex.lab.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SPRealityView extends FrameLayout {
	private Matrix forwardMatrix;
	private Matrix inverseMatrix;
	private float[] touchPoint;
	private int pivotX;
	private int pivotY;
	private Point translation;
	
	static {
		SPRealityView.class.getSimpleName();
	}
	
	public SPRealityView(Context context) {
		super(context);
		this.forwardMatrix = new Matrix();
		this.inverseMatrix = new Matrix();
		this.touchPoint = new float[2];
		this.translation = new Point();
	}
	
	public SPRealityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.forwardMatrix = new Matrix();
		this.inverseMatrix = new Matrix();
		this.touchPoint = new float[2];
		this.translation = new Point();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.pivotX != 0 || this.pivotY != 0) {
			this.touchPoint[0] = event.getX();
			this.touchPoint[1] = event.getY();
			// Example: with pivot (100, 100), a touch at (100, 0) maps back to (200, 100), which
			// is the point the forward matrix draws at (100, 0).
			this.inverseMatrix.mapPoints(this.touchPoint);
			event.setLocation(this.touchPoint[0] + this.getLeft(), this.touchPoint[1] + this.getTop());
			this.invalidate();
		}
        return super.dispatchTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (this.pivotX == 0 && this.pivotY == 0) {
			super.dispatchDraw(canvas);
		} else {
			canvas.save();
			// setMatrix replaces the canvas matrix instead of combining with it.
			canvas.setMatrix(this.forwardMatrix);
			super.dispatchDraw(canvas);
			canvas.restore();
		}
	}

	public void setPivot(int x, int y) {
		this.pivotX = x;
		this.pivotY = y;
		this.forwardMatrix.reset();
		this.forwardMatrix.postRotate(-90.0f, x, y);
		// The inverse is recomputed on each pivot change, so touch mapping stays in step with
		// drawing.
		this.forwardMatrix.invert(this.inverseMatrix);
	}
	
	public void setTranslate(int x, int y) {
		this.translation.x = x;
		this.translation.y = y;
	}
}
