package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorVideoCloseListener implements View.OnClickListener {
    MonitorVideoCloseListener(MonitorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Closes the whole playback screen, unlike a tap on the video, which only toggles the list.
        activity.finish();
    }

    final MonitorVideoActivity activity;
}
