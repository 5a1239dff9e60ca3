/*
 * Runs on the Timer's thread and hands the timeout to uiHandler as message 100 instead of touching
 * views itself.
 */
package com.fenrirex.mergelife.activity;

import java.util.TimerTask;

final class MonitorTimeoutTask extends TimerTask {

	final HomeMonitorActivity monitor;

	MonitorTimeoutTask(HomeMonitorActivity parent) {

		monitor = parent;
	}

	public void run() {

		monitor.uiHandler.sendEmptyMessage(100);
	}
}
