/*
 * Checks that a GridTextView can be laid out and drawn to a 300 x 100 bitmap canvas straight after
 * construction; the test passes as long as draw throws nothing.
 */
package tw.edu.pelnovio.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridTextViewTest {
	@Test
	public void drawsWithoutSetContext() {
		GridTextView view = new GridTextView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 300, 100);
		view.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
	}
}
