/*
 * Finishes the monitor activity when the attached view is clicked.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class CloseMonitorClickListener implements View.OnClickListener {

    final HomeMonitorActivity monitor;

    CloseMonitorClickListener(HomeMonitorActivity parent) {
        monitor = parent;
    }

    public void onClick(View v) {
        monitor.finish();
    }
}
