/*
 * Runs on the main looper and shows the delayed last alarm that onAlarmsReceived posts under code
 * 400; any other code is ignored.
 */
package com.fenrirex.mergelife.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrirex.mergelife.database.AlarmRecord;

final class MessageHandler extends Handler {
	final IMClientApp app;
	
	MessageHandler(IMClientApp app, Looper mainLooper) {
		super(mainLooper);
		this.app = app;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			AlarmRecord alarm = (AlarmRecord) msg.obj;
			app.showAlarm(alarm);
			break;
		}
		super.handleMessage(msg);
	}
}
