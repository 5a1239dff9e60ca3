/*
 * Click listener, built on ThrottledClickListener, that forwards each click to the monitor
 * activity's toggleRecording; the clicked view is unused.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.widget.ThrottledClickListener;

/**
 * Starts or stops recording on the monitor.
 */
final class MonitorRecordClickListener extends ThrottledClickListener {

	final HomeMonitorActivity monitor;

	MonitorRecordClickListener(HomeMonitorActivity parent) {

		monitor = parent;
	}

	public void onClick(View v) {

		monitor.toggleRecording();
	}
}
