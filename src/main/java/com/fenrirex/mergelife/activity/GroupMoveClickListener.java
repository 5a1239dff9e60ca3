/*
 * Sends the move of one friend into the group picked in the selection dialog:
 * GroupSelectItemListener records selectedGroupIndex, and on confirm this listener compares it
 * with currentGroupIndex, looks the group up in the session and dispatches a MoveFriendRequest.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.model.Group;
import com.fenrirex.mergelife.request.MoveFriendRequest;

/**
 * 移动好友到指定分组请求发送监听器。
 */
final class GroupMoveClickListener implements View.OnClickListener {

    private final String friendId;

    final FriendsListActivity activity;

    GroupMoveClickListener(final FriendsListActivity activity, final String friendId) {
        this.activity = activity;
        this.friendId = friendId;
    }

    @Override
    public final void onClick(View v) {
        // Picking the friend's current group sends nothing.
        if (this.activity.currentGroupIndex != this.activity.selectedGroupIndex) {
            IMClientApp app = this.activity.getClientApp();
            Group group = app.getSession().getGroupAt(this.activity.selectedGroupIndex);
            // The index can outlast the group it pointed at, so a missing group shows a toast and
            // stops.
            if (group == null) {
                Toast.makeText(this.activity, "操作异常：该分组已经不存在", Toast.LENGTH_SHORT).show();
                return;
            }

            MoveFriendRequest request = new MoveFriendRequest(
                    this.activity.myAccountId, this.friendId, group.getId());

            this.activity.dispatch(this.activity.getClientSession().getMainConnector(), request);
            // The move has no reply of its own: the list is fetched again after it.
            this.activity.requestFriendList();
        }
    }
}
