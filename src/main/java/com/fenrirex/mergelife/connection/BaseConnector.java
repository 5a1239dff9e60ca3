/*
 * Core of a socket connection whose subclasses supply open, transmit and readPacket. connect
 * starts a ConnectThread that opens the link and starts a PacketReader and a PacketWriter. Connect
 * results, received replies and exhausted non-heartbeat requests all go to a ConnectorHandler on
 * the main looper, which logs in, starts heartbeats and schedules reconnects. Requests that expect
 * a reply wait in pendingPackets, guarded by locking the list itself, until a reply of the same
 * type or a timeout removes them.
 */
package com.fenrirex.mergelife.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.HeartbeatRequest;
import com.fenrirex.mergelife.request.LoginRequest;
import com.fenrirex.mergelife.timeout.TimeoutListener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;

public abstract class BaseConnector implements TimeoutListener, Transport {

	/**
	 * The handler is bound to the main looper, so messages 500, 501 and 502 are handled on the
	 * main thread whichever thread posts them; tag ends up as the subclass's simple name.
	 */
	public BaseConnector(SessionState session) {
		tag = "Connector";
		running = false;
		loggedIn = false;
		closingLocally = false;
		loginPending = false;
		reconnectEnabled = true;
		reconnectTimer = null;
		heartbeatTimer = null;
		pendingPackets = new LinkedList();
		listener = null;
		handler = new ConnectorHandler(this, Looper.getMainLooper());
		connectThread = null;
		this.session = session;
		tag = getClass().getSimpleName();
	}

	/**
	 * Scans under the list lock and logs every type it inspects; HeartbeatTask uses it to skip a
	 * heartbeat while one of type 58 is still pending.
	 */
	boolean hasPacketOfType(int type) {

		synchronized (pendingPackets) {
			for (Iterator iterator = pendingPackets.iterator(); iterator
					.hasNext();) {
				BaseEvent baseevent = (BaseEvent) iterator.next();
				Log.d(tag, (new StringBuilder("Packet type:")).append(
						baseevent.getType()).toString());
				if (baseevent.getType() == type)
					return true;
			}

			return false;
		}
	}

	private boolean removePending(BaseEvent baseevent) {
		synchronized (pendingPackets) {
			return pendingPackets.remove(baseevent);
		}
	}

	final void stopHeartbeat() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	/**
	 * Does nothing unless running. The writer is woken so it sees its flag cleared and leaves its
	 * wait, while the reader checks its flag only before each read. onDisconnect runs while
	 * running is still true, and pending requests keep their timers.
	 */
	final void disconnect() {
		if (!running)
			return;
		stopHeartbeat();
		writer.setRunning(false);
		reader.setRunning(false);
		writer.wakeUp();
		onDisconnect();
		reader = null;
		writer = null;
		running = false;
		loggedIn = false;
		loginPending = false;
	}

	/**
	 * Cancels any earlier timer so only one reconnect is queued; the task fires once after 5000 ms
	 * on a new timer thread.
	 */
	final void scheduleReconnect() {
		cancelReconnect();
		reconnectTimer = new Timer((new StringBuilder(String
				.valueOf(getClass().getSimpleName()))).append("ReconnectTimer")
				.toString());
		reconnectTimer.schedule(new ReconnectTask(this), 5000L);
	}

	final void cancelReconnect() {
		if (reconnectTimer != null) {
			reconnectTimer.cancel();
			reconnectTimer = null;
		}
	}

	/**
	 * Returns and removes the earliest pending request of this type, or null; it returns right
	 * after removal, so the iterator is never advanced past a change, and the timer is left for
	 * the caller to stop.
	 */
	public final BaseEvent takePacketOfType(int type) {
		synchronized (pendingPackets) {
			for (Iterator iterator = pendingPackets.iterator(); iterator
					.hasNext();) {
				BaseEvent baseevent = (BaseEvent) iterator.next();
				if (baseevent.getType() == type) {
					removePending(baseevent);
					return baseevent;
				}
			}

			return null;
		}
	}

	public final String getHost() {
		return address.getAddress().getHostAddress();
	}

	/**
	 * Starts at most one connect thread, which clears connectThread when done. resultHandler gets the
	 * result message; when it is null, this connector's own handler gets it.
	 */
	public final synchronized void connect(Handler resultHandler) {
		Log.d(tag,
				(new StringBuilder("Server:"))
						.append(address.getAddress().getHostAddress())
						.append(" port:").append(address.getPort()).toString());
		if (connectThread == null) {
			connectThread = new ConnectThread(this, (new StringBuilder(
					getClass().getSimpleName())).append("ConnectThread")
					.toString(), resultHandler);
			connectThread.start();
		}
	}

	public final void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public final void postPacket(Response response) {
		Message message = Message.obtain();
		message.what = 501;
		message.obj = response;
		handler.sendMessage(message);
	}

	@Override
	public final void onTimeout(Object obj) {
		BaseEvent packet = (BaseEvent) obj;
		Log.d(tag,
				(new StringBuilder("Packet:")).append(packet.getType())
						.append(" Time out[").append(packet.getTimeoutCount()).append("].")
						.toString());
		Log.d(tag, (new StringBuilder("TimeOut remove:"))
				.append(removePending(packet)).toString());
		if (packet.canRetry())
			packet.sendWith(this);
		else {
			packet.stopTimer();
			// A HeartbeatRequest with no retries left clears every pending request of its type and
			// drops the connection. Other requests go to the main looper as message 502.
			if (packet instanceof HeartbeatRequest) {
				removePacketsOfType(packet.getType());
				disconnect();
			} else {
				Message message = Message.obtain();
				message.what = 502;
				message.obj = packet;
				handler.sendMessage(message);
			}
		}
	}

	public final void setServer(String host, int port) {
		Log.i(tag, (new StringBuilder("===========>connector ip is "))
				.append(host).append(":").append(port).toString());
		address = new InetSocketAddress(host, port);
	}

	/**
	 * Always returns true. When not yet connected the given request is not used: the 500 message
	 * from connect makes the handler build and send a fresh LoginRequest from the session.
	 */
	public final boolean login(LoginRequest request) {
		if (!loggedIn)
			if (running) {
				Log.d(tag, "----send login packet----");
				writer.enqueue(request);
				request.markSent();
			} else {
				connect(handler);
			}
		return true;
	}

	/**
	 * Sends even before login; returns false only while no writer exists, that is before
	 * startThreads or after disconnect.
	 */
	public final boolean sendPacket(BaseEvent baseevent) {
		if (writer != null) {
			writer.enqueue(baseevent);
			baseevent.markSent();
			return true;
		} else {
			return false;
		}
	}

	public final int getPort() {
		return address.getPort();
	}

	public final void removePacketsOfType(int type) {
		synchronized (pendingPackets) {
			for (Iterator iterator = pendingPackets.iterator(); iterator
					.hasNext();) {
				BaseEvent baseevent = (BaseEvent) iterator.next();
				if (baseevent.getType() == type) {
					baseevent.stopTimer();
					iterator.remove();
					Log.d(tag, (new StringBuilder(
							"removeAll:remove packet[")).append(type).append("]")
							.toString());
				}
			}

		}
	}

	/**
	 * Before login, a request that expects a reply is parked in pending with its timeout running
	 * but is never written; onTimeout later removes it and, if retries remain, sends it again.
	 * Other events are dropped with false.
	 */
	public final boolean sendOrCache(BaseEvent baseevent) {
		if (loggedIn) {
			writer.enqueue(baseevent);
			baseevent.markSent();
			return true;
		}
		Log.d(tag, (new StringBuilder(
				"did not login,just cache the packet[")).append(
				baseevent.getType()).append("]").toString());
		if (baseevent.needsResponse()) {
			baseevent.startTimeout(this);
			baseevent.markSent();
			addPending(baseevent);
			return true;
		} else {
			return false;
		}
	}

	public final SessionState getSession() {
		return session;
	}

	public final void addPending(BaseEvent baseevent) {
		synchronized (pendingPackets) {
			pendingPackets.add(baseevent);
		}
	}

	/**
	 * Looks up a fixed host name and copies the IP into the home, turn and stun entries of area 0,
	 * and into the current config unless the current area's id is customAreaId, then saves the
	 * config. The current port is kept; a failed lookup returns null and changes nothing.
	 */
	public final InetSocketAddress resolveAddress() {
		ServerConfig serverConfig = SettingsManager.getInstance().getServerConfig();
		InetSocketAddress resolved;
		try {
			String ip = InetAddress.getByName("hb.service.example")
					.getHostAddress();
			Log.i(tag, (new StringBuilder("--++-----++----->:")).append(ip)
					.toString());
			AreaInfo area = ServerConfig.getAreaAt(0);
			area.setHomeServerIp(ip);
			area.setTurnServerIp(ip);
			area.setStunServerIp(ip);
			area = serverConfig.getCurrentArea();
			if (ServerConfig.customAreaId != area.getId()) {
				serverConfig.setHomeServerIp(ip);
				serverConfig.setStunServerIp(ip);
				serverConfig.setTurnServerIp(ip);
			}
			SettingsManager.getInstance().setServerConfig(serverConfig);
			resolved = new InetSocketAddress(ip, address.getPort());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
		return resolved;
	}

	/** When true, the connect thread does not post its result message. */
	public abstract boolean suppressConnectResult();

	/**
	 * Fresh reader and writer for each connection; disconnect nulls them, which is how sendPacket
	 * tells that no connection exists.
	 */
	final void startThreads() {
		Log.d(tag, "----startup Thread-----");
		reader = new PacketReader(this);
		writer = new PacketWriter(this);
		reader.setRunning(true);
		writer.setRunning(true);
		writer.startThread();
		reader.start();
		Log.d(tag, "----startup Thread end-----");
	}

	/**
	 * closingLocally makes the handler treat the connection error caused by this close as local
	 * and skip reconnecting; every pending timer is stopped before the list is cleared.
	 */
	public final void shutdown() {
		closingLocally = true;
		disconnect();
		BaseEvent baseevent;
		synchronized (pendingPackets) {
			for (Iterator iterator = pendingPackets.iterator(); iterator.hasNext(); baseevent
					.stopTimer())
				baseevent = (BaseEvent) iterator.next();
			pendingPackets.clear();
		}
		cancelReconnect();
	}

	/**
	 * disconnect calls this after stopping the heartbeat, so here stopHeartbeat finds a null timer
	 * and does nothing.
	 */
	public void onDisconnect() {
		if (running)
			stopHeartbeat();
	}

	public final void disableReconnect() {
		reconnectEnabled = false;
	}

	SessionState session;
	private PacketWriter writer;
	private PacketReader reader;
	InetSocketAddress address;
	String tag;
	public boolean running;
	public boolean loggedIn;
	public boolean closingLocally;
	public boolean loginPending;
	boolean reconnectEnabled;
	Timer reconnectTimer;
	Timer heartbeatTimer;
	/**
	 * Raw list of BaseEvent shared with ConnectorHandler and onTimeout; every access locks the
	 * list itself.
	 */
	LinkedList pendingPackets;
	ConnectionListener listener;
	Handler handler;
	Thread connectThread;
}
