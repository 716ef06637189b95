/*
 * Turns a directions JSON response into routes made of latitude and longitude strings. For each
 * entry of "routes" it walks the legs and then the steps, decodes each step's encoded polyline,
 * and joins all points of that route into one list of maps with keys "lat" and "lng". The result
 * holds one such path per fully parsed route.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RouteParser
{
  // decodes an encoded polyline string into a list of points
  private static List decodePolyline(String encoded)
  {
    List points = new ArrayList();

    int len = encoded.length();
    int index = 0;
    int lat = 0;
    int lng = 0;

    while (index < len)
    {
      int shift = 0;
      int result = 0;
      int b;
      do
      {
        // Each character minus 63 gives a 5-bit chunk plus a continue flag (32), and chunks are
        // stacked low bits first; for example, "A" (65) gives 2 with no continue flag.
        b = encoded.charAt(index++) - '?';
        result |= (b & 0x1F) << shift;
        shift += 5;
      }while (b >= 32);

      int dlat;
      // Zigzag sign decoding: odd values are negative, so 3 becomes ~1 = -2, while an even 2
      // becomes 1.
      if ((result & 0x1) != 0) {
        dlat = (result >> 1 ^ 0xFFFFFFFF);
      }
      else
        dlat = result >> 1;

      // The decoded values are deltas, so latitude and longitude are running sums from the
      // previous point.
      lat += dlat;

      shift = 0;
      result = 0;
      do
      {
        b = encoded.charAt(index++) - '?';
        result |= (b & 0x1F) << shift;
        shift += 5;
      }while (b >= 32);

      int dlng;
      if ((result & 0x1) != 0) {
        dlng = (result >> 1 ^ 0xFFFFFFFF);
      }
      else
        dlng = result >> 1;

      lng += dlng;

      // Coordinates are counted in units of 1/100000 degree, so a sum of 1 becomes 0.00001.
      MapPoint p = new MapPoint(lat / 100000.0D, lng / 100000.0D);
      points.add(p);
    }

    return points;
  }

  public final List parseRoutes(JSONObject routeObjs)
  {
    List routes = new ArrayList();

    JSONArray jRoutes = null;

    List path = null;

    JSONArray jLegs = null;
    JSONArray jSteps = null;
    try
    {
      jRoutes = routeObjs.getJSONArray("routes");

      for (int i = 0; i < jRoutes.length(); i++)
      {
        jLegs = ((JSONObject)jRoutes.get(i)).getJSONArray("legs");
        path = new ArrayList();
        for (int j = 0; j < jLegs.length(); j++)
        {
          jSteps = ((JSONObject)jLegs.get(j)).getJSONArray("steps");
          for (int k = 0; k < jSteps.length(); k++)
          {
            JSONObject polylineObj = (JSONObject)((JSONObject)jSteps.get(k)).get("polyline");
            String polylineText = (String)polylineObj.get("points");
            List points = decodePolyline(polylineText);
            for (int l = 0; l < points.size(); l++) {
              HashMap point = new HashMap();
              point.put("lat", Double.toString(((MapPoint)points.get(l)).latitude));
              point.put("lng", Double.toString(((MapPoint)points.get(l)).longitude));
              path.add(point);
            }
          }
        }
        // A route is added only after all its legs are read, so a failure partway through drops
        // that route.
        routes.add(path);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    } catch (Exception e) {
    }
    // After any failure, whether a JSONException, a wrong JSON type in a cast, or a polyline cut
    // off mid-value, the routes finished so far are returned; a missing "routes" key gives an
    // empty list.
    return routes;
  }
}
