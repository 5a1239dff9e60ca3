/*
 * Touch listener for the friends list that acts on nothing and lets every event through.
 */
package com.fenrirex.mergelife.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 好友列表触摸监听器，不消费触摸事件。
 */
final class FriendsListTouchListener implements View.OnTouchListener {
    
    final FriendsListActivity activity;
    
    FriendsListTouchListener(final FriendsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // False leaves the event to the list's own scrolling and clicks.
        return false;
    }
}
