package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A simple view holder, which holds three views: a title text view, a
 * speaker text view and a thumbnail image view.
 * 
 */
final class ItemViewHolder {
	/**
	 * 標題.
	 */
	TextView titleView;
	/**
	 * 演講者
	 */
	TextView speakerView;
	/**
	 * 小圖
	 */
	ImageView thumbView;
}
