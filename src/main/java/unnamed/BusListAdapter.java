/*
 * Adds nothing to SimpleAdapter: the caller's from keys and to view ids decide what each row
 * shows.
 */
package unnamed;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of a route's buses: nickname over its from/to line. The last row is the timetable link.
 */
public class BusListAdapter extends SimpleAdapter
{
  public BusListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
  {
    super(context, data, resource, from, to);
  }
}
