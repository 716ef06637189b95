/*
 * SimpleAdapter hands each ImageView target the row's value as a string, and this override reads
 * that value as a flag instead of an image resource or URI.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import tw.edu.pelnovio.act.R;

/**
 * Rows of a run's stops: name and time, and the bus picture where "pic" is "1" (the bus is at
 * the stop or on its way to it); other values hide the picture.
 */
public class BusInfoAdapter extends SimpleAdapter
{
  public BusInfoAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
  {
    super(context, data, resource, from, to);
  }

  @Override
  public void setViewImage(ImageView v, String value)
  {
    if ("1".equals(value)) {
      v.setImageResource(R.drawable.bus_08);
      v.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the picture's space, so the rows stay aligned.
      v.setVisibility(View.INVISIBLE);
    }
  }
}
