/*
 * Plain holder with no logic: three package-private view references for one list row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one RotatingImageAdapter row: the title, the distance text and the arrow icon.
 */
final class ViewHolder {
	TextView title;
	TextView description;
	ImageView icon;
}
