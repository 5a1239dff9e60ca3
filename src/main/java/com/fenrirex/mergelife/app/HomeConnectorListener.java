/*
 * Tracks whether the separate home connector is up by setting the activity's home-online flag on
 * login and on close, and passes every packet to SessionState.handleEvent, which acts only on
 * forced logout and alarms.
 */
package com.fenrirex.mergelife.app;

import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.connection.ConnectionListener;
import com.fenrirex.mergelife.protocol.Response;

final class HomeConnectorListener implements ConnectionListener {
	final SessionState session;

	HomeConnectorListener(SessionState state) {
		session = state;
	}

	@Override
	public final void onClosed() {
		IMClientActivity.getInstance().setHomeOnline(false);
	}

	@Override
	public final void onLoggedIn(SessionState state) {
		IMClientActivity.getInstance().setHomeOnline(true);
	}

	@Override
	public final void onPacket(SessionState state, Response event) {
		state.handleEvent(event);
	}

}
