package com.fenrirex.mergelife.protocol;

import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.timeout.TimeoutListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An outgoing packet: its command id, the filter that sees its reply first, and the timer that
 * reports it to the connector when no reply comes.
 */
public abstract class BaseEvent {

	/** How long a request waits for its reply before it counts as timed out. */
	static long timeoutMillis = 10000L;

	private final int type;
	private PacketFilter filter;
	private Timer timer;
	private int timeoutCount;
	private int sendCount;
	private int retryCount;

	protected BaseEvent(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	/** Header and body as they go on the wire. */
	public abstract byte[] toBytes();

	/**
	 * Every request waits for a reply, so its filter can see it or learn of the timeout.
	 */
	public boolean needsResponse() {
		return true;
	}

	/**
	 * One-shot: when it fires, the timeout is counted and the listener told on the timer thread.
	 */
	public final synchronized void startTimeout(final TimeoutListener listener) {
		stopTimer();
		timer = new Timer("Timeout-" + type, true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeoutCount++;
				listener.onTimeout(BaseEvent.this);
			}
		}, timeoutMillis);
	}

	public final synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The first send and retryCount more are allowed.
	 */
	public final boolean canRetry() {
		return sendCount <= retryCount;
	}

	public final int getTimeoutCount() {
		return timeoutCount;
	}

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final void markSent() {
		sendCount++;
	}

	/**
	 * Sends now when logged in, or keeps the request until the login.
	 */
	public boolean sendWith(BaseConnector connector) {
		return connector.sendOrCache(this);
	}

	public final PacketFilter getFilter() {
		return filter;
	}

	public final void setFilter(PacketFilter filter) {
		this.filter = filter;
	}
}
