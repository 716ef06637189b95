/*
 * Opens the grid view with the same data list and the activity's loadedIndex, then closes this
 * activity.
 */
package tw.edu.pelnovio.act;

import android.content.Intent;
import android.view.View;

class OpenGridClickListener implements View.OnClickListener {
	private GalleryZoomImageActivity activity;

	OpenGridClickListener(GalleryZoomImageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent localIntent = new Intent()
				.setClass(activity, GalleryGridViewActivity.class);
		localIntent.putExtra("serverDataList", activity.dataList);
		localIntent.putExtra("isLoadedIndex", activity.loadedIndex);
		// Nothing happens when the list is null or empty.
		if (activity.dataList != null && activity.dataList.size() > 0) {
			activity.startActivity(localIntent);
			activity.finish();
		}
	}
}
