/*
 * Handles the alarm dialog's log button: clears alarm state, then refreshes the alarm log if it is
 * already the current activity, or opens it otherwise.
 */
package com.fenrirex.mergelife.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenrirex.mergelife.activity.AlarmLogActivity;

/** 报警日志按钮点击事件监听器 */
final class AlarmLogClickListener implements DialogInterface.OnClickListener {
	final IMClientApp app;
	
	AlarmLogClickListener(IMClientApp app) {
		this.app = app;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		app.clearAlarmDialog();
		if (app.curActivity instanceof AlarmLogActivity) {
			AlarmLogActivity alarmLogActivity = (AlarmLogActivity) app.curActivity;
			alarmLogActivity.refreshLog();
		} else {
			// Started from the current activity, which must be non-null.
			Intent intent = new Intent(app.curActivity, AlarmLogActivity.class);
			app.curActivity.startActivity(intent);
		}
	}
}
