/*
 * Receives player events for the video screen. Only the end of file playback is acted on, with a
 * short toast, while capture and recorder events are ignored.
 */
package com.fenrirex.mergelife.activity;

import ISdk.ISdkPlayer;

import android.widget.Toast;

final class MonitorVideoPlayerCallback implements ISdkPlayer.ISdkPlayerCallback {
    MonitorVideoPlayerCallback(MonitorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCaptureFinished(String s) {
    }

    @Override
    public final void onPlayFileFinished(String s) {
        Toast.makeText(activity, "\u64AD\u653E\u7ED3\u675F", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRecorderFinished(String s) {
    }

    final MonitorVideoActivity activity;
}
