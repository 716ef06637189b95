/*
 * Holds JSON place records, each annotated on construction with its distance and bearing from a
 * given point and ordered by a chosen numeric key. The record objects from the input array are
 * changed in place, and getItems returns the resulting array.
 */
package unnamed;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoJsonList extends GeoListBase {
	@SuppressWarnings("unused")
	private static final String TAG = GeoJsonList.class.getSimpleName();
	
	private JSONArray items;
	
	public GeoJsonList(JSONArray files, GeoPoint location, 
			String sortBy, boolean inputHasBearing, boolean inputHasDistance, int inputMapDataType) {
		// annotateAndSort is called with both computing flags true, so every record's d and aa are
		// recomputed from its la/lo.
		this.items = annotateAndSort(files, location, sortBy, true, true, true);
	}
	
	/**
	 * Each JSON object in files gets distance d (grid metres) and bearing aa from location;
	 * entries that are not objects are dropped, and the kept ones are sorted when sortBy is
	 * non-empty.
	 */
	private static JSONArray annotateAndSort(JSONArray files,
			GeoPoint location, String sortBy, boolean inputHasBearing,
			boolean inputHasDistance, boolean doKmlTransform) {
		// START: distance and bearing
		int n = files.length();

		LatLng2 fromPoint = LatLng2.fromGeoPoint(location);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for(int i = 0; i < n; i++) {
			JSONObject file = files.optJSONObject(i);
			if(file == null) {
				continue;
			}
			
			// A missing or non-numeric la or lo reads as NaN, which leads to a NaN distance.
			double lat = file.optDouble("la");
			double lng = file.optDouble("lo");
			LatLng2 toPoint = new LatLng2(lat, lng);

			double distance, bearing;
			distance = inputHasDistance ? 
					CoordinateUtils.distanceBetween(fromPoint, toPoint) 
					: file.optDouble("d");
			// Bearing goes through toGeoPoint, so both points are truncated to whole microdegrees
			// before projecting.
			bearing = inputHasBearing ? 
					CoordinateUtils.bearingBetween(fromPoint.toGeoPoint(), toPoint.toGeoPoint()) 
					: file.optDouble("aa");

			// put rejects NaN or infinite values with JSONException; if d fails, aa is not written
			// either, yet the record stays in the list.
			try {
				file.put("d", distance);
				file.put("aa", bearing);
			}
			catch (JSONException e) {
				// the record is kept without the new values
			}
			
			list.add(file);
		}
		// END: distance and bearing

		// START: sorting
		if(sortBy != null && sortBy.length() > 0) {
			// Ascending by the key's numeric value; records lacking it read as NaN and end up
			// last.
			Collections.sort(list, new JsonKeyComparator(sortBy));
		}
		// END: sorting
		
		JSONArray sortedArr = null;
		// If no entry was a JSON object, including an empty input, the original array is returned
		// as it was.
		if(list.size() > 0) {
			sortedArr = new JSONArray(list);
		}
		else {
			sortedArr = files;
		}
		
		return sortedArr;
	}

	public final JSONArray getItems() {
		return items;
	}
}
