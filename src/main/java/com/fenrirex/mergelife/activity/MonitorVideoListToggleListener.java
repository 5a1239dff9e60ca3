package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorVideoListToggleListener implements View.OnClickListener {
    MonitorVideoListToggleListener(MonitorVideoActivity monitorvideoactivity1) {
        activity = monitorvideoactivity1;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the video toggles the file list.
        activity.toggleFileList();
    }

    final MonitorVideoActivity activity;
}
