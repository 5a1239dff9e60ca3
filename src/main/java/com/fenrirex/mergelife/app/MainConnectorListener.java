/*
 * Listens on the main connector and forwards every packet to SessionState.onResponse, which covers
 * messages, home and device pushes, alarms and forced logout.
 */
package com.fenrirex.mergelife.app;

import com.fenrirex.mergelife.connection.ConnectionListener;
import com.fenrirex.mergelife.request.StatusRequest;
import com.fenrirex.mergelife.protocol.Response;

/**
 * Routes main-connector packets to onResponse. On login it sends a StatusRequest, then an
 * MessagesRequest.
 */
final class MainConnectorListener implements ConnectionListener {
	final SessionState session;

	MainConnectorListener(SessionState state) {
		session = state;
	}

	@Override
	public final void onClosed() {
	
	}

	@Override
	public final void onLoggedIn(SessionState state) {
			
			StatusRequest request = new StatusRequest(
				session.getAccount().getId());
			// This uses the session's mainConnector field directly; it is already set here,
			// because this listener is attached only inside getMainConnector after the connector
			// is built.
			request.sendWith(session.mainConnector);
			
			state.requestMessages(session.mainConnector);
	}

	@Override
	public final void onPacket(SessionState state, Response event) {
		state.onResponse(event);
	}
}
