/*
 * Starts continuous camera movement on a long press of a direction button. It sets pendingStop so
 * that PtzStopTouchListener sends a stop when the finger lifts.
 */
package com.fenrirex.mergelife.activity;

import android.util.Log;
import android.view.View;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.request.PtzControlRequest;

final class PtzLongClickListener implements View.OnLongClickListener {

    final HomeMonitorActivity monitor;

    PtzLongClickListener(HomeMonitorActivity parent) {
        monitor = parent;
    }

    public boolean onLongClick(View v) {
        // Options 8, 9, 6 and 7 go with up, down, left and right. A view with any other id sends
        // option 0.
        int option = 0;
        switch (v.getId()) {
            case R.id.ibCtrlUp:
                option = 8;
                Log.d("HomeMonitorActivity", "ctrl up long click.");
                break;
            case R.id.ibCtrlDown:
                option = 9;
                break;
            case R.id.ibCtrlLeft:
                option = 6;
                break;
            case R.id.ibCtrlRight:
                option = 7;
                break;
        }
        PtzControlRequest req;
        monitor.pendingStop = true;
        req = new PtzControlRequest(monitor.monitorUser, monitor
                .monitorObject, monitor.getClientSession()
                .getPassword(), option);
        req.finish();
        monitor.dispatch(monitor.getClientSession().getConnector(), req);
        // Returning true consumes the long press, so no click is performed on release.
        return true;
    }
}
