/*
 * Callbacks from ConnectorHandler on the main looper: after a remote close, after a successful
 * login, and for each reply no filter consumed.
 */
package com.fenrirex.mergelife.connection;

import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.protocol.Response;

public interface ConnectionListener {

	public abstract void onClosed();

	public abstract void onLoggedIn(SessionState session);

	public abstract void onPacket(SessionState session, Response packet);
}
