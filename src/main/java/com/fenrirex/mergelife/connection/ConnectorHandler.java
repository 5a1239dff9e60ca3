/*
 * Runs on the main looper and turns connector messages into state changes. Message 500 carries the
 * open result in arg1: 0 cancels reconnect and logs in with the session's account id and password,
 * and any other value schedules another try in 5000 ms. Message 501 carries a received Response,
 * matched by type against pending requests, and a successful login starts the heartbeat. Message
 * 502 carries a request whose retries ran out.
 */
package com.fenrirex.mergelife.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.packet.ErrorPacket;
import com.fenrirex.mergelife.packet.LoginPacket;
import com.fenrirex.mergelife.packet.ParseErrorPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.LoginRequest;

import java.util.Iterator;
import java.util.Timer;

final class ConnectorHandler extends Handler {

	ConnectorHandler(BaseConnector connector, Looper looper) {
		super(looper);
		this.connector = connector;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			super.handleMessage(message);
			break;

		case 500:
		{
			Log.d(connector.tag,
					(new StringBuilder("Reconnect Result:"))
							.append(message.arg1).toString());
			if (message.arg1 == 0) {
				connector.cancelReconnect();
				Log.d(connector.tag,
						(new StringBuilder(
								"ReLogin send login packet, isLogined:"))
								.append(connector.loggedIn).toString());
				LoginRequest packet = new LoginRequest(connector
						.getSession().getAccount().getId(), connector.getSession()
						.getPassword());
				connector.login(packet);
			} else {
				connector.scheduleReconnect();
			}
			break;
		}

		case 501:
		{
			Response response = (Response) message.obj;
			// An ErrorPacket that is not a ParseErrorPacket means the connection is gone.
			// Parse errors are only logged.
			if (response instanceof ErrorPacket) {
				if (response instanceof ParseErrorPacket)
					Log.d(connector.tag,
							((ParseErrorPacket) response).getMessage());
				else {
					Log.d(connector.tag, "get null packet");
					// With reconnect disabled a connection error is ignored entirely: no
					// disconnect, no onClosed, no reconnect.
					if (connector.reconnectEnabled)
						if (!connector.closingLocally) {
							Log.d(connector.tag,
									"Remote close");
							Log.d(connector.tag,
									"Prepare close socket");
							connector.disconnect();
							Log.d(connector.tag,
									"socket closed");
							if (connector.listener != null) {
								connector.listener.onClosed();
							}
							// Pending logins are dropped with their timers, so none can later time
							// out and trigger a second login through message 502.
							synchronized (connector.pendingPackets) {
								for (Iterator iterator = connector.pendingPackets
										.iterator(); iterator.hasNext();) {
									BaseEvent request = (BaseEvent) iterator.next();
									if (request instanceof LoginRequest) {
										iterator.remove();
										request.stopTimer();
										Log.d(connector.tag,
												"remove login packet and inner timer");
									}
								}
							}

							connector.scheduleReconnect();
						} else {
							Log.d(connector.tag,
									"Local active close");
							// A local close is consumed once: the flag resets so the next remote
							// error reconnects.
							connector.closingLocally = false;
						}
				}
			} else {
				// Pairs the reply with the earliest pending request of the same type; a reply with
				// no pending request still reaches the listener.
				BaseEvent request = connector.takePacketOfType(response.getType());
				if (request != null) {
					Log.d(connector.tag,
							(new StringBuilder("stop outPacket["))
									.append(request.getType()).append("] timer")
									.toString());
					request.stopTimer();
				}
				if (response instanceof LoginPacket) {
					LoginPacket loginpacket = (LoginPacket) response;
					if (loginpacket.isSuccess()) {
						Log.d(connector.tag,
								(new StringBuilder("Login Successed  ID:"))
										.append(loginpacket.getUid())
										.append(" NAME:")
										.append(loginpacket.getName())
										.append(" Sign:")
										.append(loginpacket.getSign())
										.toString());
						// Clears any remaining pending logins, which share the reply's type, along
						// with their timers.
						connector.removePacketsOfType(loginpacket.getType());
						connector.loggedIn = true;
						connector.stopHeartbeat();
						connector.heartbeatTimer = new Timer(
								(new StringBuilder(
										String.valueOf(connector.getClass()
												.getSimpleName())))
										.append("HeartbeatTimer").toString());
						// Heartbeat every 30000 ms, first run 30000 ms after login. The
						// stopHeartbeat call above keeps it to one heartbeat timer.
						connector.heartbeatTimer.schedule(new HeartbeatTask(connector),
								30000L, 30000L);
						if (connector.listener != null) {
							connector.listener.onLoggedIn(connector.session);
						}
					} else {
						Log.d(connector.tag,
								(new StringBuilder("Login Failed  ID:"))
										.append(loginpacket.getUid())
										.toString());
						connector.loggedIn = false;
					}
					connector.loginPending = false;
				}
				PacketFilter filter = null;
				if (request != null)
					filter = request.getFilter();
				// A filter returning true consumes the reply; with no filter or a false result the
				// listener gets it.
				if (filter == null || !filter.filterPacket(response))
					if (connector.listener != null)
						connector.listener.onPacket(
								connector.session, response);
			}
			break;
		}

		case 502:
		{
			BaseEvent event = (BaseEvent) message.obj;
			// A timed-out request with a filter is handed to it; a filterless LoginRequest is
			// rebuilt from the session and sent only if no login of that type is still pending.
			if (event != null && event.getFilter() != null) {
				event.getFilter().filterPacket(event);
			} else if (event != null && (event instanceof LoginRequest)
					&& !connector.hasPacketOfType(event.getType())) {
				LoginRequest request = new LoginRequest(connector
						.getSession().getAccount().getId(), connector.getSession()
						.getPassword());
				connector.login(request);
			}
			break;
		}
		}
	}

	final BaseConnector connector;
}
