/*
 * Checks MapImageView's image matrix for an 800 x 400 image in a 400 x 800 layout. The steps cover
 * the first fit, a zoom about a point, a pan, the lower zoom bound and an animated pan. values
 * copies the nine matrix entries so the translations can be read by index.
 */
package tw.edu.pelnovio.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapImageViewTest {
	private static float[] values(MapImageView view) {
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v;
	}

	@Test
	public void mapFitsCentredThenZoomsPansAndAnimates() {
		MapImageView view = new MapImageView(RuntimeEnvironment.getApplication(), 400, 800);
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.layout(0, 0, 400, 800);
		view.setImageWidth(800);
		view.setImageHeight(400);
		view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
		// Fitted to the width (0.5) and centred once: 200 tall in 800 leaves 300 above.
		assertEquals(0.5f, view.getScale(), 0.001f);
		assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.5f);
		assertEquals(300f, values(view)[Matrix.MTRANS_Y], 0.5f);

		// Zooming to 1 about (200, 400): at scale 0.5 and offset (0, 300) that point is image
		// pixel (400, 200), so the new offset is (200 - 400, 400 - 200) = (-200, 200).
		view.zoomToPoint(1f, 200, 400);
		assertEquals(1f, view.getScale(), 0.001f);
		assertEquals(200f, values(view)[Matrix.MTRANS_Y], 0.5f);
		view.translateImage(-50, 0);
		// -200 from the zoom plus the -50 pan.
		assertEquals(-250f, values(view)[Matrix.MTRANS_X], 0.5f);
		// Zooming out stops at the whole-image fit.
		view.zoomToPoint(0.1f, 200, 400);
		assertEquals(0.5f, view.getScale(), 0.001f);
		view.animateTranslate(-50, 200);
		// The first frame runs and asks for the next one.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
