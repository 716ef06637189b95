/*
 * Walks the about-school screens against SchoolServer. The top list loads from the server. An item
 * with a page opens WebActivity with its HTML, and an item with details opens
 * AboutSchoolLevel2Activity, whose rows open pages in turn.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AboutSchoolActivityTest {
  private SchoolServer server;

  @Before
  public void startServer() {
    server = SchoolServer.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void itemsOpenTheirPageOrTheirDetailListWhosePagesOpenInTurn() throws Exception {
    AboutSchoolActivity about = Robolectric.buildActivity(AboutSchoolActivity.class).setup().get();
    // Up to 100 × 100 ms, idling the main looper each time so the loaded list is delivered to the
    // view.
    for (int i = 0; i < 100 && about.listView.getAdapter() == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(3, about.listView.getCount());

    // Row 0 carries its own page, so its title and HTML go to WebActivity as extras.
    about.listView.performItemClick(null, 0, 0);
    Intent page = shadowOf(about).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("校史沿革", page.getStringExtra("title"));
    assertEquals("<html><body><p>本校由一所工學院起步，逐步成為設有多個學院的綜合大學。</p></body></html>",
        page.getStringExtra("loadData"));

    about.listView.performItemClick(null, 1, 1);
    Intent details = shadowOf(about).getNextStartedActivity();
    assertEquals(AboutSchoolLevel2Activity.class.getName(), details.getComponent().getClassName());
    // Built from the captured intent itself, so the detail screen gets exactly the extras the top
    // screen sent.
    AboutSchoolLevel2Activity level2 =
        Robolectric.buildActivity(AboutSchoolLevel2Activity.class, details).setup().get();
    assertEquals(2, level2.listView.getCount());
    level2.listView.performItemClick(null, 1, 1);
    page = shadowOf(level2).getNextStartedActivity();
    assertEquals("管理學院", page.getStringExtra("title"));
    assertEquals("<html><body><p>企業管理、會計與行銷等學系。</p></body></html>", page.getStringExtra("loadData"));
  }
}
