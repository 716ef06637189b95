/*
 * A SimpleAdapter that adds no behaviour: each row shows the map value under from[i] in the view
 * with id to[i] of the given layout.
 */
package unnamed;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Plain two-line rows: the first key's text over the second's.
 */
public class ItemListAdapter extends SimpleAdapter
{
  public ItemListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
  {
    super(context, data, resource, from, to);
  }
}
