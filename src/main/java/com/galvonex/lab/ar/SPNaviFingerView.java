/*
 * Draws its children tilted in 3D by a camera rotation worked out from two orientation angles and
 * a 30° tilt threshold, pivoting about the view centre.
 */
package com.galvonex.lab.ar;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SPNaviFingerView extends FrameLayout {
	
	static {
		SPNaviFingerView.class.getSimpleName();
	}

	public SPNaviFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int tiltAngle = 30;
		float orientationX = 0.0f;
		float orientationY = 0.0f;
		// Only magnitudes count, so both angles are non-negative from here on.
		orientationX = Math.abs(orientationX);
		orientationY = Math.abs(orientationY);

		float centerX = this.getWidth() / 2;
		float centerY = this.getHeight() / 2;

		canvas.save();
		Matrix m = new Matrix();
		Camera camera = new Camera();
		// There is no rotation unless orientationX passes the tilt; with both angles at 0 the
		// matrix holds only the centre translations, which cancel out.
		if(orientationX > tiltAngle) {
			float angleX = 0;
			float angleY = 0;
			if(orientationY > tiltAngle) {
				// For example, orientationY 60 gives angleY 30 and angleX -60, and 100 gives
				// angleX -90 with angleY 60. 150 gives angleY 30 and angleX -120, and 180 or more
				// leaves angleX at -30.
				angleY = orientationY - tiltAngle;
				if(orientationY <= 90) {
                    angleX = -tiltAngle - angleY;
                }
                else if(orientationY > 90 && orientationY < (tiltAngle + 90)) {
                    angleX = -90;
                    angleY = 90 - tiltAngle;
                }
                else if(orientationY < 180) {
                    angleY = (180 - orientationY);
                    angleX = -tiltAngle - (90-tiltAngle + angleY); 
                }
                else {
                    angleX = -tiltAngle;
                }
            }
            else {
                angleX = -tiltAngle;
            }
            camera.rotateX(angleX);
            camera.rotateY(-1f * angleY);
        }
		camera.getMatrix(m);

		canvas.rotate(0, centerX, centerY);
		// Moving the centre to the origin and back makes the rotation pivot on the view centre.
		m.preTranslate(-centerX, -centerY);
		m.postTranslate(centerX, centerY);
		canvas.concat(m);

		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
