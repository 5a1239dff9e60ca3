/*
 * Timer job that SmartHomeHandler schedules after a failed connect: it asks the session's
 * connector to connect again and passes the activity's connectHandler.
 */
package com.fenrirex.mergelife.activity;

import java.util.TimerTask;

final class ReconnectTask extends TimerTask {
    final SmartHomeActivity activity;

    ReconnectTask(final SmartHomeActivity smartHomeActivity) {
        super();
        activity = smartHomeActivity;
    }

    @Override
    public final void run() {
        activity.getClientSession().getConnector().connect(activity.connectHandler);
    }
}
