/*
 * Begins a monitor request: it sets the Requesting state, asks the native tunnel to start
 * monitoring and keeps the returned handle, then arms a one-shot timeout.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.jni.JLTun;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.Timer;

final class StartMonitorClickListener extends ThrottledClickListener {
    final HomeMonitorActivity activity;

    StartMonitorClickListener(HomeMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!ClickThrottle.checkRapidAction()) {
            activity.setStatus(MonitorState.Requesting);
            activity.monitorHandle = JLTun.startMonitor(activity.monitorObject);
            activity.waitTimer = new Timer();
            // MonitorTimeoutTask runs once, 15000 ms (15 s) after the click, on the new Timer's
            // own thread.
            activity.waitTimer.schedule(new MonitorTimeoutTask(activity), 15000L);
        }
    }
}
