package com.fenrirex.mergelife.activity;

import android.os.Message;

import com.fenrirex.mergelife.jni.JLTun;

/**
 * Passes tunnel events to uiHandler as message 200, so MonitorHandler handles them on that
 * handler's thread.
 */
final class TunInfoNotifyCallback implements JLTun.MonitorCallback {

	final HomeMonitorActivity monitor;

	TunInfoNotifyCallback(HomeMonitorActivity parent) {

		monitor = parent;
	}

	public void notify(JLTun.TunInfo tunInfo) {

		Message message = Message.obtain();
		message.what = 200;
		// A copy: the next notification reuses the shared instance before the handler reads it.
		message.obj = tunInfo.copy();
		monitor.uiHandler.sendMessage(message);
	}
}
