/*
 * Click listener that makes the browser activity it was built with show its video tab; the clicked
 * view is not used.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorVideoTabClickListener implements View.OnClickListener {
    MonitorVideoTabClickListener(MonitorBrowserActivity monitorbrowseractivity) {
        activity = monitorbrowseractivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showVideoTab();
    }

    final MonitorBrowserActivity activity;
}
