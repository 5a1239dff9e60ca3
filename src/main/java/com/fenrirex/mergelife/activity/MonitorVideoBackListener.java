package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorVideoBackListener implements View.OnClickListener {
    MonitorVideoBackListener(MonitorVideoActivity monitorvideoactivity1) {
        activity = monitorvideoactivity1;
    }

    @Override
    public final void onClick(View view) {
        // Back toggles the file list instead of leaving the screen.
        activity.toggleFileList();
    }

    final MonitorVideoActivity activity;
}
