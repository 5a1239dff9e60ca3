/*
 * Handles the alarm dialog's confirm button: clears alarm state and refreshes the alarm log when
 * it is the current activity, without opening it otherwise.
 */
package com.fenrirex.mergelife.app;

import android.content.DialogInterface;

import com.fenrirex.mergelife.activity.AlarmLogActivity;

/** 报警确定按钮点击事件监听器 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final IMClientApp app;
	
	ConfirmClickListener(IMClientApp app) {
		this.app = app;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		app.clearAlarmDialog();
		if (app.curActivity instanceof AlarmLogActivity) {
			AlarmLogActivity alarmLogActivity = (AlarmLogActivity) app.curActivity;
			alarmLogActivity.refreshLog();
		}
	}
}
