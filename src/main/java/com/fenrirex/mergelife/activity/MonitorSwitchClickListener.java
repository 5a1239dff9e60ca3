package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * Asks the monitor to confirm before exiting.
 */
final class MonitorSwitchClickListener implements View.OnClickListener {

	final HomeMonitorActivity monitor;

	MonitorSwitchClickListener(HomeMonitorActivity parent) {

		monitor = parent;
	}

	public void onClick(View v) {

		monitor.confirmExit();
	}
}
