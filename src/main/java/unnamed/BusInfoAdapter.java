package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of a run's stops: name, time, and the bus picture named by "pic" (a drawable name such as
 * "bus_08") on the stops where the bus is. A blank or unknown name leaves the picture hidden.
 */
public class BusInfoAdapter extends SimpleAdapter
{
  private Context context;

  public BusInfoAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
  {
    super(context, data, resource, from, to);
    this.context = context;
  }

  @Override
  public void setViewImage(ImageView v, String value)
  {
    int id = value == null || value.length() == 0 ? 0
        : context.getResources().getIdentifier(value, "drawable", context.getPackageName());
    if (id == 0) {
      v.setVisibility(View.INVISIBLE);
    } else {
      v.setImageResource(id);
      v.setVisibility(View.VISIBLE);
    }
  }
}
