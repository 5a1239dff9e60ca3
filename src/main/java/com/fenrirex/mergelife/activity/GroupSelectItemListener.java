/*
 * Records the tapped row as the activity's selectedGroupIndex and refreshes the adapter so
 * GroupSelectAdapter moves the check icon; no request is sent until GroupMoveClickListener runs.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

/**
 * 分组列表项点击监听器。
 */
final class GroupSelectItemListener implements AdapterView.OnItemClickListener {
    
    private final SimpleAdapter adapter;
    
    final FriendsListActivity activity;

    GroupSelectItemListener(final FriendsListActivity activity, final SimpleAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            final int position, long id) {
        // The position is stored as-is; GroupMoveClickListener later maps it to a session group.
        this.activity.selectedGroupIndex = position;
        this.adapter.notifyDataSetChanged();
    }
}
