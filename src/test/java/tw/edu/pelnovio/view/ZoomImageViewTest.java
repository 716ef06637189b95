/*
 * Checks ZoomImageView's first fit and its GPS marker, with laidOutMap building the fitted map
 * both tests share. The GPS test draws into a Canvas subclass whose drawCircle records its latest
 * centre, which is taken as the marker's position.
 */
package tw.edu.pelnovio.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {
	/** An 800 x 400 floor map in a laid-out 400 x 800 view: fitted at 0.5, so 400 x 200. */
	private static ZoomImageView laidOutMap() {
		ZoomImageView view = new ZoomImageView(RuntimeEnvironment.getApplication(), 800, 400, 400, 800);
		view.layout(0, 0, 400, 800);
		view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
		return view;
	}

	@Test
	public void drawableSetAfterLayoutIsCentredOnce() {
		float[] v = new float[9];
		laidOutMap().getImageMatrix().getValues(v);
		assertEquals(0f, v[Matrix.MTRANS_X], 0.5f);
		// The fitted map is 200 tall in an 800 view, so (800 - 200) / 2 = 300 lies above it.
		assertEquals(300f, v[Matrix.MTRANS_Y], 0.5f);
	}

	@Test
	public void gpsMarkerMovesWithThePan() {
		ZoomImageView view = laidOutMap();
		view.setEnableGPS(true);
		view.setCurrentFloor(3);
		// The floor's second reference point, at 0.13 and 0.78 of the map.
		view.setLatitude(22.57060);
		view.setLongitude(120.34436);
		// Moves the map 30 right and 40 down; the marker must follow.
		view.translateBy(30, 40);
		final PointF marker = new PointF();
		view.draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				marker.set(x, y);
			}
		});
		// 30 + 0.13 * 400 = 82 across and 300 + 40 + 0.78 * 200 = 496 down. Only the last
		// drawCircle call is kept, so a circle drawn after the marker would be read instead.
		assertEquals(30 + 0.13f * 400, marker.x, 0.5f);
		assertEquals(300 + 40 + 0.78f * 200, marker.y, 0.5f);
	}
}
