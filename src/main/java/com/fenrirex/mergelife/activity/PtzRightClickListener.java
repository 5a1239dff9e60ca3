package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.request.PtzControlRequest;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

/**
 * Turns the camera right: sends control option 2 to the monitored device over the control connection.
 */
final class PtzRightClickListener extends ThrottledClickListener {

    final HomeMonitorActivity monitor;

    PtzRightClickListener(HomeMonitorActivity parent) {
        monitor = parent;
    }

    public void onClick(View v) {
        PtzControlRequest req = new PtzControlRequest(monitor
                .monitorUser, monitor.monitorObject, monitor
                .getClientSession().getPassword(), 2);
        // The request is packed before it is sent.
        req.finish();
        monitor.dispatch(monitor.getClientSession().getConnector(), req);
    }
}
