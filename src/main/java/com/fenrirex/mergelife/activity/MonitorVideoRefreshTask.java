package com.fenrirex.mergelife.activity;

final class MonitorVideoRefreshTask implements Runnable {
    MonitorVideoRefreshTask(MonitorVideoActivity monitorvideoactivity2) {
        activity = monitorvideoactivity2;
    }

    @Override
    public final void run() {
        // Wraps toggleFileList as a Runnable so it can be posted or scheduled.
        activity.toggleFileList();
    }

    final MonitorVideoActivity activity;
}
