/*
 * Builds a RotatingImageAdapter over one row whose angle is 180, asks it for that row's view, and
 * reads two pixels of the icon's bitmap to show that the arrow drawable was drawn turned rather
 * than upright.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import tw.edu.pelnovio.act.R;

/**
 * Native graphics mode makes getPixel return the pixels actually drawn, and the alpha checks at
 * the end depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotatingImageAdapterTest {

  @Test
  public void rowArrowIsTurnedByItsAngleWithNoUprightCopyLeft() {
    HashMap<String, String> point = new HashMap<String, String>();
    point.put("title", "鐘樓");
    point.put("d", "350m");
    // The turn in degrees is kept as a string like every other row value; 180 flips the arrow, so
    // two corner pixels are enough to tell turned from upright.
    point.put("angle", "180");
    List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    rows.add(point);
    // The icon read below, imageView, is not among these bound views, and the row has no "pic"
    // entry.
    RotatingImageAdapter adapter = new RotatingImageAdapter(RuntimeEnvironment.getApplication(), rows,
        R.layout.list_item_row, new String[] {"title", "pic", "d"}, new int[] {R.id.titleView, R.id.tag_iv, R.id.tag_iv2});
    adapter.setShowIcons(true);
    // Both entries are the arrow, so whichever one the adapter uses for this row, the check sees
    // the same shape.
    adapter.setBackgroundIds(new int[] {R.drawable.arrow, R.drawable.arrow});
    // A null convertView asks the adapter for a newly built row; the ListView serves only as its
    // parent.
    ImageView icon = (ImageView) adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()))
        .findViewById(R.id.imageView);
    // The cast expects the icon to hold a BitmapDrawable; any other drawable fails the test with a
    // ClassCastException.
    Bitmap arrow = ((BitmapDrawable) icon.getDrawable()).getBitmap();
    // The arrow (a triangle pointing up) turned by 180 points down: its tip at the bottom, its
    // base along the top; the upright arrow's base corners at the bottom stay clear.
    assertEquals(0, arrow.getPixel(1, arrow.getHeight() - 2) >>> 24);
    // Shifting the ARGB pixel right by 24 keeps only its alpha, so 0 means nothing drawn and 255
    // fully drawn; the unsigned shift stops an opaque pixel from reading as -1.
    assertEquals(255, arrow.getPixel(1, 1) >>> 24);
  }
}
