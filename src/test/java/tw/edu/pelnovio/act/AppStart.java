/*
 * Runs the app end to end inside a JUnit test: SchoolServer starts, a GPS fix is simulated and the
 * launcher activity opens. After each pressed button, the activity it started is opened in turn.
 * open, next and settle chain the screens, while print walks each screen's visible view tree to
 * stdout. The server stops in the finally block even when a press throws.
 */
package tw.edu.pelnovio.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.SchoolServer;

/**
 * The start command (see README): runs the app in its host, Robolectric, against the school server
 * stand-in. It launches the manifest's launcher activity, lets the splash time pass, prints the
 * screen reached, then presses the buttons named in -Dpress (ids, comma separated) in turn,
 * printing each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    SchoolServer server = SchoolServer.start();
    try {
      // The host's GPS: a fix on the campus (the destination strings kianjhang / linsen).
      Context app = RuntimeEnvironment.getApplication();
      Location campus = new Location(LocationManager.GPS_PROVIDER);
      campus.setLatitude(Double.parseDouble(app.getString(R.string.kianjhang)));
      campus.setLongitude(Double.parseDouble(app.getString(R.string.linsen)));
      // Stamped with the current time rather than left at zero.
      campus.setTime(System.currentTimeMillis());
      shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(campus);
      Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
          .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
      Activity screen = open(launch);
      // Advances the main looper's clock by one second so delayed posts from the first screen run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      screen = next(screen);
      // Splitting "" gives one empty name, which the trim check skips; "mapBtn, list" gives
      // mapBtn, then list.
      String press = System.getProperty("press", "");
      for (String id : press.split(",")) {
        if (id.trim().isEmpty()) {
          continue;
        }
        System.out.println("> press " + id.trim());
        // An unknown name resolves to identifier 0; when no view is found, the press is reported
        // and skipped.
        View button = screen.findViewById(screen.getResources()
            .getIdentifier(id.trim(), "id", screen.getPackageName()));
        if (button == null) {
          System.out.println("  (no such button on this screen)");
          continue;
        }
        button.performClick();
        settle();
        screen = next(screen);
      }
    } finally {
      server.stop();
    }
  }

  private static Activity open(Intent intent) throws Exception {
    // asSubclass throws ClassCastException if the started component is not an Activity.
    Class<? extends Activity> type =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    settle();
    print(activity);
    return activity;
  }

  /** The screen that the last one started, or the same one (printed again) when it started none. */
  private static Activity next(Activity screen) throws Exception {
    // getNextStartedActivity removes the intent it returns, so each started screen is followed
    // only once.
    Intent started = shadowOf(screen).getNextStartedActivity();
    // An intent without a component names no class to open, so the current screen stays.
    if (started == null || started.getComponent() == null) {
      print(screen);
      return screen;
    }
    return open(started);
  }

  /** Lets background work (server calls) finish and its results reach the screen. */
  private static void settle() throws InterruptedException {
    // Twenty passes of 100 ms real sleep plus 100 ms of looper time give about two seconds of
    // each, for server threads and the results they post.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  private static void print(Activity activity) {
    System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
    TextView title = activity.findViewById(R.id.title);
    // Falls back to the window title when the layout has no R.id.title view.
    System.out.println("  title: " + (title != null ? title.getText() : activity.getTitle()));
    print(activity.getWindow().getDecorView(), activity);
  }

  private static void print(View view, Activity activity) {
    // Invisible and gone views are skipped together with their whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof AbsListView) {
      AbsListView list = (AbsListView) view;
      for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
        // Rows come from the adapter with a null convertView, so every row prints, including rows
        // not laid out on screen.
        System.out.println("  row: " + texts(list.getAdapter().getView(i, null, list)));
      }
      // A list's children are not walked again, so each row prints once.
      return;
    }
    if (view instanceof Button) {
      // The entry name printed here is the name -Dpress expects for that button.
      String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
      System.out.println("  button " + id + ": " + ((Button) view).getText());
      return;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), activity);
      }
    }
  }

  private static String texts(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString().trim();
    }
    StringBuilder all = new StringBuilder();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        String text = texts(((ViewGroup) view).getChildAt(i));
        if (!text.isEmpty()) {
          // Non-empty texts are joined depth first with " | ": a row holding "Library" and "102m"
          // prints Library | 102m.
          all.append(all.length() > 0 ? " | " : "").append(text);
        }
      }
    }
    return all.toString();
  }
}
