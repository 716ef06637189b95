package unnamed;

import android.widget.ImageView;

/**
 * A simple view holder, which holds the image view of a grid cell.
 * 
 */
final class GridViewHolder
{
    /**
     * The image view.
     */
    ImageView imageView;
}
