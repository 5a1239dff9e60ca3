/*
 * Turns messages into UI updates for HomeManageActivity, chosen by what: a parameter result shown
 * as a toast, or a redraw from the activity's static mode or device lists.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrirex.mergelife.jni.JLTun;

final class HomeManageHandler extends Handler {

    final HomeManageActivity activity;

    HomeManageHandler(HomeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // 结果通知
        case 11:

            JLTun.TunInfo info = (JLTun.TunInfo) msg.obj;
            // HomeManageMonitorCallback sends what 11 with a copy of the TunInfo; a result of 0
            // gives the success toast, any other value the failure toast.
            if (info.result == 0) {
                Toast.makeText(this.activity, "设置成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        this.activity,
                        "设置失败，请稍后重试！\n" + "可能的原因：\n" + "1、正在进行视频通话\n" + "2、其他用户正在进行监控\n"
                                + "3、未知错误", Toast.LENGTH_SHORT).show();
            }

            break;

        case 100:
            this.activity.renderModes(HomeManageActivity.modeList);
            break;

        case 101:
            // Devices are loaded before they are bound for the current type, so the binding sees
            // the new list.
            this.activity.loadDevices(HomeManageActivity.deviceList);

            this.activity.bindDevices(this.activity.currentType);

            break;

        default:
            break;
        }
    }
}
