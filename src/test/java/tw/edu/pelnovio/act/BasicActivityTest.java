/*
 * Checks the shared base screen through PlainScreen, its smallest subclass, which supplies only a
 * stock one-line list layout as content. The test confirms that app is the Application and that
 * the default test device is not treated as a tablet. It also checks that setTitle fills the
 * custom title bar, that the back button is hidden, and that the bar's container is at least 40
 * density-independent pixels tall.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

  public static class PlainScreen extends BasicActivity {
    @Override
    protected int getLayoutId() {
      return android.R.layout.simple_list_item_1;
    }
  }

  @Test
  public void customTitleBarShowsTitleAndHidesBackButton() {
    PlainScreen screen = Robolectric.buildActivity(PlainScreen.class).setup().get();
    screen.setTitle("校園");
    assertSame(screen.getApplication(), screen.app);
    assertFalse(screen.isPad);
    assertEquals("校園", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    assertEquals(View.GONE, screen.findViewById(R.id.back_button).getVisibility());
    View bar = (View) screen.findViewById(R.id.title).getParent();
    View container = (View) bar.getParent();
    // The bound scales with density: 40 dp is 40 pixels at density 1 and 80 pixels at density 2.
    assertTrue(container.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density);
  }
}
