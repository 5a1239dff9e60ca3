package com.fenrirex.mergelife.activity;

import com.fenrirex.mergelife.widget.ListenerCallback;

/**
 * Implements ListenerCallback while holding the activity, and declares no methods of its own.
 */
final class HomeManageCallback implements ListenerCallback {

    final HomeManageActivity activity;

    HomeManageCallback(HomeManageActivity activity) {
        this.activity = activity;
    }

}
