package com.fenrirex.mergelife.activity;

import com.fenrirex.mergelife.widget.PanelListener;

/**
 * Implements PanelListener while holding the activity, and declares no methods of its own.
 */
final class HomeManageCallback implements PanelListener {

    final HomeManageActivity activity;

    HomeManageCallback(HomeManageActivity activity) {
        this.activity = activity;
    }

}
