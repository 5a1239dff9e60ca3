/*
 * Wraps toggleFileList in a Runnable so the toggle can be posted or scheduled rather than run at
 * once.
 */
package com.fenrirex.mergelife.activity;

final class MonitorVideoListToggleTask implements Runnable {
    MonitorVideoListToggleTask(MonitorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.toggleFileList();
    }

    final MonitorVideoActivity activity;
}
