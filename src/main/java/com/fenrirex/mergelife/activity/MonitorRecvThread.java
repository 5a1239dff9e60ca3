/*
 * Pulls transported monitor video from the native tunnel and feeds each chunk to the activity's
 * player, repeating until the activity's playing flag turns false; a null read is skipped and
 * polled again.
 */
package com.fenrirex.mergelife.activity;

import android.util.Log;

import com.fenrirex.mergelife.jni.JLTun;

final class MonitorRecvThread extends Thread {
    final HomeMonitorActivity activity;

    MonitorRecvThread(HomeMonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.playing) {
            byte[] video = JLTun.getTransMonitorData();
            if (video != null) {
                activity.player.recvTransVideo(video, video.length);
            }
        }
        Log.d("HomeMonitorActivity", "recv data thread end.");
    }
}
