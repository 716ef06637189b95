/*
 * On each selection, recycles cached bitmaps more than one position beyond the visible pages on
 * either side.
 */
package tw.edu.pelnovio.act;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * 選取了某項目的事件監聽器(回呼)
 * 
 */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private GalleryZoomImageActivity activity;

	ItemSelectedListener(GalleryZoomImageActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// With pages 4 to 5 visible, start is 3 and end is 6. Positions 0 to 2 are released here
		// and 7 onward by releaseBitmapsAfter, keeping 3 to 6. Null entries for running loads are
		// left alone.
		int start = activity.galleryView.getFirstVisiblePosition() - 1;
		int end = activity.galleryView.getLastVisiblePosition() + 1;
		Log.v(GalleryZoomImageActivity.TAG, "gallery.getFirstVisiblePosition():"
				+ activity.galleryView.getFirstVisiblePosition());
		Log.v(GalleryZoomImageActivity.TAG, "gallery.getLastVisiblePosition():"
				+ activity.galleryView.getLastVisiblePosition());
		Log.v(GalleryZoomImageActivity.TAG, "start:" + start);
		Log.v(GalleryZoomImageActivity.TAG, "end:" + end);
		for (int i = 0; i < start; i++) {
			Bitmap bitmap = (Bitmap) activity.bitmapCache.get(i);
			if (bitmap != null) {
				Log.v(GalleryZoomImageActivity.TAG, "release position:" + i);
				activity.bitmapCache.remove(Integer.valueOf(i));
				bitmap.recycle();
			}
		}

		activity.releaseBitmapsAfter(end);
		Log.v(GalleryZoomImageActivity.TAG, "select id:" + id);

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}
}
