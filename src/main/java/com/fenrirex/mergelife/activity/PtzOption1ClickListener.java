package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.request.PtzControlRequest;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

/**
 * Sends control option 1 to the monitored device over the control connection.
 */
final class PtzOption1ClickListener extends ThrottledClickListener {

    final HomeMonitorActivity monitor;

    PtzOption1ClickListener(HomeMonitorActivity parent) {
        monitor = parent;
    }

    public void onClick(View v) {
        PtzControlRequest req = new PtzControlRequest(monitor
                .monitorUser, monitor.monitorObject, monitor
                .getClientSession().getSessionId(), 1);
        // The request is packed before it is sent.
        req.finish();
        monitor.dispatch(monitor.getClientSession().getConnector(), req);
    }
}
