package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.request.PtzControlRequest;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

/**
 * Turns the camera down: sends control option 4 to the monitored device over the control connection.
 */
final class PtzDownClickListener extends ThrottledClickListener {

    final HomeMonitorActivity monitor;

    PtzDownClickListener(HomeMonitorActivity parent) {
        monitor = parent;
    }

    public void onClick(View v) {
        PtzControlRequest req = new PtzControlRequest(monitor
                .monitorUser, monitor.monitorObject, monitor
                .getClientSession().getPassword(), 4);
        // The request is packed before it is sent.
        req.finish();
        monitor.dispatch(monitor.getClientSession().getConnector(), req);
    }
}
