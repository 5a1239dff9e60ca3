/*
 * Timer task that counts recording time: each run while recording adds one to recordSeconds and
 * sends message 60 to the UI handler.
 */
package com.fenrirex.mergelife.activity;

import java.util.TimerTask;

final class MonitorTickTask extends TimerTask {
    final HomeMonitorActivity activity;

    MonitorTickTask(HomeMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.recording) {
            activity.recordSeconds++;
            activity.uiHandler.sendEmptyMessage(60);
        }
    }
}
