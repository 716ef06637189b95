package tw.edu.pelnovio.act;

import android.graphics.Color;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RouteParser;
import unnamed.MapPoint;
import unnamed.PolylineSpec;

/**
 * Parses the Directions JSON into lists of lat/lng maps and draws them. routeSummary is filled as
 * a side effect.
 */
class NavigatingMapV2$ParserTask extends
        AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {// A class to parse the Google Directions in JSON format

    NavigatingMapV2$ParserTask(NavigatingMapV2 activity) {
        this.activity = activity;
    }

    private NavigatingMapV2 activity;

    // Parsing the data in non-ui thread
    @Override
    protected List<List<HashMap<String, String>>> doInBackground(
            final String... jsonData) {

        JSONObject jObject;
        List<List<HashMap<String, String>>> routes = null;

        try {
            jObject = new JSONObject(jsonData[0]);
            // Only the first route and its first leg feed the summary. A missing or empty routes
            // array throws here and leaves routes null.
            JSONArray legsArray = jObject.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
            // get route info like "time needed" ...and write into routeSummary
            String duration = legsArray.getJSONObject(0).getJSONObject("duration").getString("text");
            String distance = legsArray.getJSONObject(0).getJSONObject("distance").getString("text");
            // Set on the worker thread and shown in onPostExecute, e.g. "3.4 km/9 mins".
            activity.routeSummary = distance + "/" + duration;

            RouteParser parser = new RouteParser();

            // Starts parsing data
            routes = parser.parseRoutes(jObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    // Executes in UI thread, after the parsing process
    @Override
    protected void onPostExecute(final List<List<HashMap<String, String>>> result) {
        // nothing to draw when the response could not be parsed
        if (result == null) {
            return;
        }
        ArrayList<MapPoint> points = null;
        PolylineSpec polyLineOptions = null;

        // traversing through routes
        for (int i = 0; i < result.size(); i++) {
            points = new ArrayList<MapPoint>();
            polyLineOptions = new PolylineSpec();
            List<HashMap<String, String>> path = result.get(i);

            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);

                // Every point map must hold numeric lat and lng entries.
                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                MapPoint position = new MapPoint(lat, lng);

                points.add(position);
            }

            polyLineOptions.addAll(points);
            polyLineOptions.width(10.0F);
            // Semi-transparent magenta: alpha 120 of 255 is about 47% opaque.
            polyLineOptions.color(Color.argb(120, 255, 0, 255));
        }

        activity.map.addPolyline(polyLineOptions);
        activity.infoText.setText(activity.routeSummary);

    }
}
