package com.fenrirex.mergelife.connection;

import android.util.Log;

import com.fenrirex.mergelife.packet.SocketErrorPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;

import java.util.LinkedList;

/**
 * Sends queued requests one at a time on its own thread and waits on this object while the queue
 * is empty.
 */
public final class PacketWriter implements Runnable {

	public PacketWriter(BaseConnector connector) {
		running = true;
		sendQueue = new LinkedList();
		this.connector = connector;
		thread = new Thread(this);
		thread.setName((new StringBuilder(String.valueOf(connector
				.getClass().getSimpleName()))).append("-PacketOutThread")
				.toString());
	}

	private BaseEvent takeNextPacket() {
		synchronized (sendQueue) {
			return (BaseEvent) sendQueue.poll();
		}
	}

	/**
	 * Pairs with wait() in run; both enqueue and disconnect call it.
	 */
	public final void wakeUp() {
		synchronized (this) {
			notify();
		}
	}

	public final void enqueue(BaseEvent baseevent) {
		synchronized (sendQueue) {
			sendQueue.add(baseevent);
		}
		wakeUp();
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	public final void startThread() {
		thread.start();
	}

	@Override
	public final void run() {
		Log.d("PacketOutThread", "start PacketOutThread...");
		try {
			do {
				if (!running)
					break;
				BaseEvent baseevent = takeNextPacket();
				if (baseevent != null) {
					// Requests expecting a reply go to pending and start their timeout before
					// transmit, so a reply that comes at once finds them, whether or not the send
					// succeeds.
					if (baseevent.needsResponse()) {
						connector.addPending(baseevent);
						baseevent.startTimeout(connector);
					}
					// A -1 result posts a SocketErrorPacket to the handler.
					int result = connector.transmit(baseevent);
					if (-1 == result)
						connector.postPacket(new SocketErrorPacket());
					Log.d("PacketOutThread", "send packet finish.");
					// 50 ms pause between sends.
					Thread.sleep(50L, 0);
				} else {
					Log.d("PacketOutThread",
							"Not packet out,Thread will wait...");
					// Checked again under this lock, so an enqueue or disconnect that came after
					// the empty poll is not missed.
					synchronized (this) {
						if (running && sendQueue.isEmpty())
							wait();
					}
				}
			} while (true);
		} catch (InterruptedException e) {
			// An interrupt ends the thread.
			e.printStackTrace();
		}
		Log.d("PacketOutThread", "PacketOutThread end...");
	}

	private Thread thread;
	private boolean running;
	private LinkedList sendQueue;
	private BaseConnector connector;
}
