package com.fenrirex.mergelife.widget;

import android.view.View;

/**
 * An expandable list adapter that can fill a group header drawn outside the list (TopListView's
 * pinned header) and keep one int value per group.
 */
public interface GroupValueStore {

	/**
	 * Shows the group at index in view, a header inflated from the adapter's group layout.
	 */
	void bindGroupView(View view, int index);

	int getValue(int id);

	void setValue(int id, int value);
}
