package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.request.DeleteFriendRequest;

/**
 * 好友操作确认监听器。
 * 点击后发送针对该好友的请求。
 */
final class FriendDeleteClickListener implements View.OnClickListener {
    
    private final String friendId;
    
    final FriendsListActivity activity;
    
    FriendDeleteClickListener(final FriendsListActivity activity, final String friendId) {
        this.activity = activity;
        this.friendId = friendId;
    }

    @Override
    public final void onClick(View v) {
        // Sends a DeleteFriendRequest for the friend bound at construction. Nothing here waits for or
        // reads a reply.
        DeleteFriendRequest request = new DeleteFriendRequest(
                this.activity.myAccountId, this.friendId);
        
        this.activity.dispatch(this.activity.getClientSession().getMainConnector(), request);
    }
}
