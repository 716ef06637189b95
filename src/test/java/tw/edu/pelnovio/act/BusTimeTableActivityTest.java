/*
 * Checks the timetable screen with no SchoolServer running. It lists four route rows, and tapping
 * a row passes a timetable page to WebActivity.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.edu.pelnovio.act.BusActivityTest.rowText;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusTimeTableActivityTest {

  @Test
  public void routesAreListedByNameAndOpenTheirTimetablePage() {
    BusTimeTableActivity screen = Robolectric.buildActivity(BusTimeTableActivity.class,
        new Intent().putExtra("nickname", "時刻表")).setup().get();

    assertEquals(4, screen.listView.getAdapter().getCount());
    assertEquals("525接駁專車玫瑰線", rowText(screen.listView, 0, R.id.nicknameTextView));
    assertEquals("員林生活圈交通車", rowText(screen.listView, 3, R.id.nicknameTextView));

    // The page is only handed to WebActivity, never loaded here.
    shadowOf(screen.listView).performItemClick(2);
    Intent page = shadowOf(screen).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    // The tapped row's name is passed on as the page title.
    assertEquals("校內巡迴專車", page.getStringExtra("title"));
    // The route name travels percent-encoded in the RouteId query parameter.
    assertTrue(page.getStringExtra("url").contains("RouteId=%E6%A0%A1%E5%85%A7"));
  }
}
