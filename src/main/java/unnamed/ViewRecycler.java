/*
 * Removes wheel child views whose positions fall outside a range and keeps them for reuse: views
 * for positions inside the item source, or any position on a cyclic wheel, go to cachedViews, the
 * rest to trashViews. pollView hands views back from the front of either list.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import tw.edu.pelnovio.view.wheel.WheelView;

public final class ViewRecycler {
	private WheelView wheel;
	
	public List trashViews;
	public List cachedViews;
	
	public ViewRecycler(WheelView wv) {
		wheel = wv;
	}
	
	/**
	 * firstItem is the position of child 0 and the result is the new first position; e.g. children
	 * 3,4,5 with range 4..5 drop child 3 from index 0, giving 4, while 4 and 5 stay.
	 */
	public final int recycleItems(LinearLayout contentContainer, int firstItem, ItemRange range)
	{
		// calculate new item range
		int first = firstItem;
		for (int i = 0; i < contentContainer.getChildCount();) {
			if (!(firstItem >= range.start && firstItem <= range.getEnd())) {
				View item = contentContainer.getChildAt(i);
				int count = wheel.getItemSource().getItemCount();
				if(firstItem >= 0 && firstItem < count || wheel.isCyclic()) {
					cachedViews = addView(item, cachedViews); 
				}
				else {
					trashViews = addView(item, trashViews);
				}
				
				// i is not advanced after a removal because the next child shifts into index i,
				// while firstItem still moves on.
				contentContainer.removeViewAt(i);
				
				if(i == 0) { // first item
					first++;
				}
			}
			else {
				i++; // iterate to the next item
			}
			firstItem++;
		}
		
		return first;
	}
	
	private static List addView(View view, List items) {
		// Lists are created on first add, so both fields stay null until then; the caller must
		// store the returned list.
		if(items == null) {
			items = new LinkedList();
		}
		items.add(view);
		return items;
	}
	
	/**
	 * Returns null for a null or empty list; otherwise removes and returns the oldest view.
	 */
	public static View pollView(List items) {
		View view = null;
		if (items != null && items.size() > 0) {
			view = (View) items.get(0);
			items.remove(0);
		}
		return view;
	}
}
