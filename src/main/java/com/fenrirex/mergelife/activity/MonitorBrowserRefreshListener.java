package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorBrowserRefreshListener implements View.OnClickListener {
    MonitorBrowserRefreshListener(MonitorBrowserActivity monitorbrowseractivity) {
        activity = monitorbrowseractivity;
    }

    @Override
    public final void onClick(View view) {
        // Despite the name, this click switches to the video tab.
        activity.showVideoTab();
    }

    final MonitorBrowserActivity activity;
}
