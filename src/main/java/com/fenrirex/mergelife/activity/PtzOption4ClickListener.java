package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.request.PtzControlRequest;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

/**
 * Sends control option 4 to the monitored device over the control connection.
 */
final class PtzOption4ClickListener extends ThrottledClickListener {

    final HomeMonitorActivity monitor;

    PtzOption4ClickListener(HomeMonitorActivity parent) {
        monitor = parent;
    }

    public void onClick(View v) {
        PtzControlRequest req = new PtzControlRequest(monitor
                .monitorUser, monitor.monitorObject, monitor
                .getClientSession().getSessionId(), 4);
        // The request is packed before it is sent.
        req.finish();
        monitor.dispatch(monitor.getClientSession().getConnector(), req);
    }
}
