/*
 * List adapter whose rows show a title, a second text and an icon turned by each item's angle.
 * Each row reads the "title", "d" and "angle" strings from its item map. Row views are reused
 * through a ViewHolder kept in the view's tag. The icon is drawn, rotated about its center, into a
 * new bitmap for every row. The row background comes from the first entry of backgroundIds and is
 * set only when a row view is first inflated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import tw.edu.pelnovio.act.R;

public class RotatingImageAdapter extends SimpleAdapter
{
  /**
   * Only index 0 is read. The default -1 is not a resource id, so setBackgroundIds must supply a
   * real id before the first row is inflated, or getDrawable throws.
   */
  private int[] backgroundIds = { -1, -1 };
  private Context context;
  private LayoutInflater inflater;
  /**
   * When false, each row's icon is set to GONE.
   */
  private boolean showIcons = true;
  private List items;
  private int layoutId;

  static
  {
    RotatingImageAdapter.class.getSimpleName();
  }

  public RotatingImageAdapter(Context context, List data, int resource, String[] from, int[] to)
  {
    // the row layout is fixed; the resource argument is ignored
    super(context, data, R.layout.list_item_row, from, to);
    items = data;
    this.context = context;
    inflater = LayoutInflater.from(context);
    layoutId = R.layout.list_item_row;
  }

  public final void setShowIcons(boolean showIcons)
  {
    this.showIcons = showIcons;
  }

  public final void setBackgroundIds(int[] backgroundIds)
  {
    this.backgroundIds = backgroundIds;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent)
  {
    Map item = (Map)items.get(position);
    ViewHolder holder;
    if (view == null)
    {
      view = inflater.inflate(layoutId, null);
      holder = new ViewHolder();
      holder.title = ((TextView)view.findViewById(R.id.title));

      holder.description = ((TextView)view.findViewById(R.id.distance));
      holder.icon = ((ImageView)view.findViewById(R.id.imageView));
      view.setTag(holder);
      view.setBackgroundDrawable(context.getResources().getDrawable(backgroundIds[0]));
    }
    else
    {
      holder = (ViewHolder)view.getTag();
      // A reused row gets the plain point drawable back, so the rotation below starts from the
      // upright icon and not from the previous row's rotated bitmap.
      holder.icon.setImageDrawable(null);
      holder.icon.setImageResource(R.drawable.point);
    }

    if (!showIcons) {
      holder.icon.setVisibility(View.GONE);
    }
    holder.title.setText((String)item.get("title"));
    holder.title.setTextColor(Color.WHITE);

    holder.description.setText((String)item.get("d"));
    holder.description.setTextColor(Color.WHITE);

    String angleText = (String)item.get("angle");

    // The angle must be a number in text form; a missing value throws a NullPointerException and a
    // non-numeric one throws a NumberFormatException.
    double angle = Double.valueOf(angleText).doubleValue();

    // draw the icon rotated by the item's angle
    Drawable drawable = holder.icon.getDrawable();
    // Bitmaps from decodeResource are immutable and a Canvas needs a mutable one, hence the
    // ARGB_8888 copy; the copy's size limits the area the rotated icon can fill.
    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.point).copy(Bitmap.Config.ARGB_8888, true);
    // Cleared, so that only the turned icon is drawn and not the upright copy under it.
    bitmap.eraseColor(Color.TRANSPARENT);

    Canvas canvas = new Canvas(bitmap);
    // Canvas.rotate turns clockwise, so 360 minus the angle turns the icon counterclockwise by
    // that angle: angle 90 rotates the canvas by 270 degrees about the bitmap's center.
    canvas.rotate(360.0F - (float)angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    // Drawn from the top-left at its intrinsic size, so the icon turns about its own center only
    // when the drawable and the bitmap are the same size.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

    drawable.draw(canvas);

    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
    holder.icon.setImageDrawable(bitmapDrawable);
    holder.icon.invalidate();

    return view;
  }
}
