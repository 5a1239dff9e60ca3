package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorBrowserEditListener implements View.OnClickListener {
    MonitorBrowserEditListener(MonitorBrowserActivity monitorbrowseractivity) {
        activity = monitorbrowseractivity;
    }

    @Override
    public final void onClick(View view) {
        // Despite the name, this click shows the image tab.
        activity.showImageTab();
    }

    final MonitorBrowserActivity activity;
}
