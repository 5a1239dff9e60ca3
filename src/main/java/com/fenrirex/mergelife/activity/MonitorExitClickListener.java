/*
 * Passes the exit button click on to the monitor's confirmExit.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class MonitorExitClickListener implements View.OnClickListener {

	final HomeMonitorActivity monitor;

	MonitorExitClickListener(HomeMonitorActivity parent) {

		monitor = parent;
	}

	public void onClick(View v) {

		monitor.confirmExit();
	}
}
