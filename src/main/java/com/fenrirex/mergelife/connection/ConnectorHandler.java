package com.fenrirex.mergelife.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.packet.ErrorPacket2;
import com.fenrirex.mergelife.packet.LoginPacket;
import com.fenrirex.mergelife.packet.PacketParseException;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.LoginRequest;

import java.util.Iterator;
import java.util.Timer;

/**
 * Runs on the main looper. 500 is a connect result, 501 an incoming response, 502 a request that
 * timed out with no retries left.
 */
final class ConnectorHandler extends Handler {

	ConnectorHandler(BaseConnector baseconnector, Looper looper) {
		super(looper);
		connector = baseconnector;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			super.handleMessage(message);
			break;

		case 500:
		{
			Log.d(((BaseConnector) connector).tag,
					(new StringBuilder("Reconnect Result:"))
							.append(message.arg1).toString());
			// arg1 is the open() result. 0 means connected, so the login is sent now; any other
			// value retries after 5000 ms.
			if (message.arg1 == 0) {
				connector.cancelReconnect();
				Log.d(((BaseConnector) connector).tag,
						(new StringBuilder(
								"ReLogin send login packet, isLogined:"))
								.append(connector.loggedIn).toString());
				LoginRequest packet = new LoginRequest(connector
						.getContext().getAccount().getId(), connector.getContext()
						.getSessionId());
				connector.login(packet);
			} else {
				connector.scheduleReconnect();
			}
			break;
		}

		case 501:
		{
			Response packet1 = (Response) message.obj;
			// An ErrorPacket2 that is not a PacketParseException means the connection is gone.
			// Parse errors are only logged.
			if (packet1 instanceof ErrorPacket2) {
				if (packet1 instanceof PacketParseException)
					Log.d(((BaseConnector) connector).tag,
							((PacketParseException) packet1).getMessage());
				else {
					Log.d(((BaseConnector) connector).tag, "get null packet");
					// Reconnects only on a remote close with reconnecting enabled. A local close
					// just clears closingLocally, so the flag covers one message.
					if (connector.reconnectEnabled)
						if (!connector.closingLocally) {
							Log.d(((BaseConnector) connector).tag,
									"Remote close");
							Log.d(((BaseConnector) connector).tag,
									"Prepare close socket");
							connector.disconnect();
							Log.d(((BaseConnector) connector).tag,
									"socket closed");
							if (connector.listener != null) {
								ConnectionListener connectionlistener = connector.listener;
								SessionState sessionstate = ((BaseConnector) connector).context;
								connectionlistener.onClosed();
							}
							// Pending login requests are dropped with their timers, because a new
							// one is sent after the reconnect.
							synchronized (connector.pendingPackets) {
								for (Iterator iterator = connector.pendingPackets
										.iterator(); iterator.hasNext();) {
									BaseEvent baseevent = (BaseEvent) iterator.next();
									if (baseevent instanceof LoginRequest) {
										iterator.remove();
										baseevent.stopTimer();
										Log.d(((BaseConnector) connector).tag,
												"remove login packet and inner timer");
									}
								}
							}

							connector.scheduleReconnect();
						} else {
							Log.d(((BaseConnector) connector).tag,
									"Local active close");
							connector.closingLocally = false;
						}
				}
			} else {
				// A reply is matched to the oldest pending request of the same type, and that
				// request's timer stops.
				BaseEvent baseevent1 = connector.takePacketOfType(packet1.getType());
				if (baseevent1 != null) {
					Log.d(((BaseConnector) connector).tag,
							(new StringBuilder("stop outPacket["))
									.append(baseevent1.getType()).append("] timer")
									.toString());
					baseevent1.stopTimer();
				}
				if (packet1 instanceof LoginPacket) {
					LoginPacket loginpacket = (LoginPacket) packet1;
					if (loginpacket.isSuccess()) {
						Log.d(((BaseConnector) connector).tag,
								(new StringBuilder("Login Successed  ID:"))
										.append(loginpacket.getUid())
										.append(" NAME:")
										.append(loginpacket.getName())
										.append(" Sign:")
										.append(loginpacket.getSign())
										.toString());
						// Clears any other pending login requests before the heartbeat starts.
						connector.removePacketsOfType(loginpacket.getType());
						connector.loggedIn = true;
						connector.stopHeartbeat();
						connector.heartbeatTimer = new Timer(
								(new StringBuilder(
										String.valueOf(connector.getClass()
												.getSimpleName())))
										.append("HeartbeatTimer").toString());
						// Heartbeat every 30000 ms (0x7530), first run 30000 ms after login. The
						// stopHeartbeat call above keeps it to one heartbeat timer.
						connector.heartbeatTimer.schedule(new HeartbeatTask(connector),
								0x7530L, 0x7530L);
						if (connector.listener != null) {
							ConnectionListener connectionlistener1 = connector.listener;
							SessionState sessionstate1 = ((BaseConnector) connector).context;
							connectionlistener1.onLoggedIn(sessionstate1);
						}
					} else {
						Log.d(((BaseConnector) connector).tag,
								(new StringBuilder("Login Failed  ID:"))
										.append(loginpacket.getUid())
										.toString());
						connector.loggedIn = false;
					}
					// Cleared whether login succeeded or failed.
					connector.loginPending = false;
				}
				PacketFilter packetfilter = null;
				if (baseevent1 != null)
					packetfilter = baseevent1.getFilter();
				// The matched request's filter sees the reply first, and a true result keeps it
				// from the listener. Unmatched replies always reach the listener.
				if (packetfilter == null || !packetfilter.filterPacket(packet1))
					if (connector.listener != null)
						connector.listener.onPacket(
								((BaseConnector) connector).context, packet1);
			}
			break;
		}

		case 502:
		{
			BaseEvent event = (BaseEvent) message.obj;
			if (event != null && event.getFilter() != null) {
				PacketFilter packetfilter1 = event.getFilter();
				// A filter takes over the timed-out request. Without one, a timed-out login is
				// resent, but only when no other login request is pending.
				packetfilter1.filterPacket(event);
			} else if (event != null && (event instanceof LoginRequest)
					&& !connector.hasPacketOfType(event.getType())) {
				LoginRequest loginpacket1 = new LoginRequest(connector
						.getContext().getAccount().getId(), connector.getContext()
						.getSessionId());
				connector.login(loginpacket1);
			}
			break;
		}
		}
	}

	final BaseConnector connector;
}
