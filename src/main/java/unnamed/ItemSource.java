/*
 * Provider of an item count, item views and a separate empty view.
 */
package unnamed;

import android.view.View;

public interface ItemSource {
	public int getItemCount();
	public View getItemView();
	
	public View getEmptyView();
}
