/*
 * Opens a friend's info when the avatar in a friend row is tapped; FriendsListAdapter creates one
 * of these per bound row with that row's account.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.model.SimpleAccount;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

/**
 * 好友头像点击触发监听器。
 * 点击后打开该好友的信息。
 */
final class FriendAvatarClickListener extends ThrottledClickListener {
    
    private final SimpleAccount account;
    
    final FriendsListAdapter adapter;
    
    FriendAvatarClickListener(final FriendsListAdapter adapter, final SimpleAccount account) {
        super();
        this.adapter = adapter;
        this.account = account;
    }
    
    @Override
    public final void onClick(final View v) {
        // The info opens only when checkRapidAction reports false, a check on top of the throttled
        // base class.
        if (!ClickThrottle.checkRapidAction()) {
            this.adapter.activity.openInfo(this.account.getId());
        }
    }
}
