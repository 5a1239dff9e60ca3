/*
 * Builds the long-press menu for the friends list: only member rows get one, titled with the name
 * shown in the row, which is the remark when set, with three items whose ids 0, 1 and 2 follow the
 * first three strings of R.array.list_items.
 */
package com.fenrirex.mergelife.activity;

import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

/**
 * 好友列表项的上下文菜单创建监听器。
 */
final class FriendsListContextMenuListener implements View.OnCreateContextMenuListener {
    final FriendsListActivity activity;

    FriendsListContextMenuListener(final FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu menu,
            final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        
        // Group headers get no menu.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // The row's root view must be a LinearLayout, or this cast throws.
            LinearLayout view = (LinearLayout) info.targetView;
            TextView userName = (TextView) view.findViewById(R.id.userName);
            String name = userName.getText().toString();
            menu.setHeaderTitle(name);
            // The array needs at least three entries, or the indexing below throws.
            String[] items = this.activity.getResources()
                    .getStringArray(R.array.list_items);
            menu.add(0, 0, 0, items[0]);
            menu.add(0, 1, 0, items[1]);
            menu.add(0, 2, 0, items[2]);
        }
    }
}
