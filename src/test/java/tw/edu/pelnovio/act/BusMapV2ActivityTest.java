/*
 * Opens the map screen with three stops and checks that each stop becomes a marker on the
 * fragment's map, with the camera left on the last stop. Each stop map carries its name, latitude,
 * longitude and time as strings.
 */
package tw.edu.pelnovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import unnamed.MapHandle;
import unnamed.MapMarker;

@RunWith(RobolectricTestRunner.class)
public class BusMapV2ActivityTest {

  private static HashMap<String, String> stop(String name, String lat, String lng, String time) {
    HashMap<String, String> stop = new HashMap<String, String>();
    stop.put("name", name);
    stop.put("latitude", lat);
    stop.put("longitude", lng);
    stop.put("time", time);
    return stop;
  }

  @Test
  public void stopsBecomeMarkersWithTheBusWhereItIsAndTheLastCentred() {
    ArrayList<HashMap<String, String>> stops = new ArrayList<HashMap<String, String>>();
    // Of these times, only the stop with "0" is asserted to carry the bus icon; the stop with "5"
    // has none.
    stops.add(stop("行政大樓", "23.9628", "120.5653", "08:15"));
    stops.add(stop("圖書館", "23.9633", "120.5662", "0"));
    stops.add(stop("體育館", "23.9641", "120.5671", "5"));
    Intent intent = new Intent().putExtra("nickname", "校內巡迴").putExtra("serverDataList", stops);
    BusMapV2Activity screen = Robolectric.buildActivity(BusMapV2Activity.class, intent).setup().get();

    assertEquals("校內巡迴", ((TextView) screen.findViewById(R.id.app_title)).getText().toString());
    MapHandle map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    assertEquals(3, map.getMarkers().size());
    MapMarker atStop = map.getMarkers().get(1);
    assertEquals("圖書館", atStop.getTitle());
    assertEquals(R.drawable.list_bus, atStop.getIcon().resourceId);
    assertNull(map.getMarkers().get(2).getIcon());
    // The camera target is the last stop's latitude, 23.9641, compared within 1e-9 because it is a
    // parsed double.
    assertEquals(23.9641, map.getCameraTarget().latitude, 1e-9);
  }
}
