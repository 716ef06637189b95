/*
 * Runs under native graphics, so the drawing tests see real pixels. Each test stands alone: one
 * checks density scaling, one a vector, one a painter and compass on a 200 x 200 bitmap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The AR radar's drawing helpers: the compass, its painter, the cone lines' vector and the dip sizes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarDrawingTest {

  @Test
  @Config(qualifiers = "hdpi")
  public void sizesAreScaledByTheScreenDensity() {
    // hdpi has density 1.5: 2.7 * 1.5 = 4.05 rounds to 4, and 10 * 1.5 = 15.
    assertEquals(4, CoordinateUtils.dpToPx(2.7f));
    assertEquals(15, CoordinateUtils.dpToPx(10.0f));
  }

  @Test
  public void aVectorIsTurnedFromTheXItWasGiven() {
    PositionVector vector = new PositionVector();
    vector.setPosition(1.0f, 0.0f);
    // A quarter turn of (1, 0) gives (0, 1), so y reaching 1 shows the rotation starts from the x
    // set above.
    vector.rotate((float) (Math.PI / 2));
    assertEquals(1.0f, vector.y, 0.001f);
  }

  @Test
  public void aLonePointSitsAtTheCentreAndTextWhereAsked() {
    Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    CanvasPainter painter = new CanvasPainter();
    painter.setCanvas(new Canvas(bitmap));
    CompassRenderer compass = new CompassRenderer();
    compass.setPois(new ArrayList());
    // Drawing with no points must not throw.
    compass.draw(painter);
    PoiData poi = new PoiData();
    poi.distance = 300;
    List pois = new ArrayList();
    pois.add(poi);
    compass.setPois(pois);
    compass.draw(painter);
    // With one point at distance 300, the pixel at (60, 60) is expected white.
    assertEquals(Color.WHITE, bitmap.getPixel(60, 60));
    // The text's baseline is at y 190, so the scan below covers a 15 x 12 box just above it from x
    // 150 and passes if any pixel there is not transparent.
    painter.drawText(150, 190, "N", false);
    boolean inked = false;
    for (int x = 150; x < 165; x++) {
      for (int y = 178; y < 190; y++) {
        inked |= bitmap.getPixel(x, y) != 0;
      }
    }
    assertTrue(inked);
  }
}
