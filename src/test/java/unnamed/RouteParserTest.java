/*
 * Checks that parseRoutes turns a directions reply into one path per route, joining the points of
 * every step of every leg, each point a map of lat and lng strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class RouteParserTest {

  @Test
  public void aRouteOfTwoLegsIsOnePathOfBothLegsPoints() throws Exception {
    String leg = "{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U\"}}]}";
    JSONObject directions = new JSONObject("{\"routes\":[{\"legs\":[" + leg + "," + leg + "]}]}");
    List routes = new RouteParser().parseRoutes(directions);
    assertEquals(1, routes.size());
    List path = (List) routes.get(0);
    // Two identical legs give two entries, so a point equal to the one before it is kept.
    assertEquals(2, path.size());
    assertEquals("38.5", ((Map) path.get(1)).get("lat"));
    assertEquals("-120.2", ((Map) path.get(1)).get("lng"));
  }
}
