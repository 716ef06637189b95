/*
 * ImageLoader calls imageLoaded on the UI thread, and the cell is found among the adapter's grid
 * views by its tag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded thumbnail on the grid cell that is still tagged with its path; a cell recycled for
 * another path no longer carries the tag and keeps its image.
 */
public class ImageLoadCallback {
	private PhotoGridAdapter adapter;

	public ImageLoadCallback(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}

	public void imageLoaded(Bitmap bitmap, String path) {
		// null when no cell of the grid carries this path; the bitmap is then not shown here.
		ImageView imageView = (ImageView) adapter.gridView.findViewWithTag(path);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
