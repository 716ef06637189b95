/*
 * Draws SPRadarView onto a canvas that records each circle's paint colour by its centre. The
 * resources hand back a distinct colour for each colour name. The test then checks that a point
 * inside the fan and one outside it get the fan colour and the normal colour.
 */
package com.galvonex.lab.ar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPRadarViewTest {
	/** Each radar colour name answers its own colour: opaque, from the name's hash. */
	private static int colorOf(String name) {
		// Keeping the hash's low 24 bits and setting alpha to 0xFF gives each name an opaque
		// colour, so the asserted value shows which name the view looked up.
		return 0xFF000000 | (name.hashCode() & 0xFFFFFF);
	}

	@Test
	public void onlyPointsInsideTheFanTakeTheFanColour() {
		final Resources base = RuntimeEnvironment.getApplication().getResources();
		final Resources radar = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				// The identifier for a radar colour name is the colour itself, and getColor below
				// returns ids unchanged. Looking up srch_radar_x by name therefore yields
				// colorOf("srch_radar_x"). Other names fall through to the real resources.
				return name.startsWith("srch_radar_") ? colorOf(name) : base.getIdentifier(name, type, pkg);
			}

			@Override
			public int getColor(int id) {
				return id;
			}
		};
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				return radar;
			}
		};
		SPRadarView view = new SPRadarView(context);
		view.layout(0, 0, 200, 200);
		// With no heading set north is up: the first point is straight above the centre, the second below it.
		view.setPoints(new Point[] { new Point(90, 10), new Point(90, 190) });
		final Map<String, Integer> last = new HashMap<>();
		view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				// Keyed by the truncated centre; a later circle at the same spot overwrites an
				// earlier one, so the asserts see the last colour drawn there.
				last.put((int) x + "," + (int) y, paint.getColor());
			}
		});
		assertEquals(colorOf("srch_radar_point_in_fan_color"), (int) last.get("90,10"));
		assertEquals(colorOf("srch_radar_point_normal_color"), (int) last.get("90,190"));
	}
}
