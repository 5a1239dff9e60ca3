/*
 * On alarm dialog cancel, resets the app's alarm state: sound, vibration, wake lock and unread
 * count.
 */
package com.fenrirex.mergelife.app;

import android.content.DialogInterface;

/** 报警信息对话框关闭事件监听器 */
final class AlarmCancelListener implements DialogInterface.OnCancelListener {
	final IMClientApp app;
	
	AlarmCancelListener(IMClientApp app) {
		this.app = app;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		app.clearAlarmDialog();
	}
}
