package com.fenrirex.mergelife.connection;

import android.util.Log;

import java.util.TimerTask;

final class ReconnectTask extends TimerTask {
	
	ReconnectTask(BaseConnector connector) {
		super();
		this.connector = connector;
	}

	@Override
	public final void run() {
		// When isNetworkAvailable is false, it reschedules itself on the same timer after 5000 ms
		// instead of connecting.
		if (connector.getSession().isNetworkAvailable()) {
			// Uses the connector's own handler, so the result arrives as message 500.
			connector.connect(connector.handler);
		} else {
			Log.d(connector.tag,
					"no network active.go on startReconnectTimer.");
			connector.reconnectTimer.schedule(new ReconnectTask(connector),
					5000L);
		}
	}

	final BaseConnector connector;
}
