package com.fenrirex.mergelife.activity;

import android.os.Message;

import com.fenrirex.mergelife.jni.JLTun;

final class HomeManageMonitorCallback implements JLTun.MonitorCallback {

    final HomeManageActivity activity;

    HomeManageMonitorCallback(HomeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void notify(JLTun.TunInfo info) {

        // Only parameter results are forwarded; all others are dropped. The toast is left to the
        // activity's handler.
        if (info.msgType == JLTun.TUN_MSG_MONITOR_PARAM_RESULT) {

            // Taken from the message pool rather than allocated.
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = info.copy();
            this.activity.handler.sendMessage(msg);
        }
    }
}
