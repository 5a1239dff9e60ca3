/*
 * Sends control option 0 when the finger lifts after a long-press movement, then clears
 * pendingStop so only one stop is sent.
 */
package com.fenrirex.mergelife.activity;

import android.view.MotionEvent;
import android.view.View;

import com.fenrirex.mergelife.request.PtzControlRequest;

final class PtzStopTouchListener implements View.OnTouchListener {

	final HomeMonitorActivity monitor;

	PtzStopTouchListener(HomeMonitorActivity parent) {

		monitor = parent;
	}

	public boolean onTouch(View v, MotionEvent event) {

		// 长按松开后发送停止指令
		if (monitor.pendingStop && (event.getAction() == MotionEvent.ACTION_UP)) {
			PtzControlRequest req = new PtzControlRequest(monitor.monitorUser,
					monitor.monitorObject, monitor.getClientSession().getPassword(), 0);
			req.finish();
			monitor.dispatch(monitor.getClientSession().getConnector(), req);
			monitor.pendingStop = false;
		}

		// Returns false so the button's own click and long-click handling still run.
		return false;
	}
}
