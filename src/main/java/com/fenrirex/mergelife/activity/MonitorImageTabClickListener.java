/*
 * Click listener that makes the browser activity it was built with show its image tab; the clicked
 * view is not used.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorImageTabClickListener implements View.OnClickListener {
    MonitorImageTabClickListener(MonitorBrowserActivity monitorbrowseractivity) {
        activity = monitorbrowseractivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showImageTab();
    }

    final MonitorBrowserActivity activity;
}
