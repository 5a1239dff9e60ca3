/*
 * Runs a dedicated thread that reads one Response at a time from the connector and posts each one
 * to the main looper as message 501. The loop ends when running is found cleared or right after a
 * connection error has been posted.
 */
package com.fenrirex.mergelife.connection;

import android.util.Log;

import com.fenrirex.mergelife.packet.ErrorPacket;
import com.fenrirex.mergelife.packet.ParseErrorPacket;
import com.fenrirex.mergelife.protocol.Response;

public final class PacketReader implements Runnable {
	private Thread thread;
	/**
	 * Set by other threads through setRunning and read only at the top of the loop, so a stop
	 * takes effect only after the current readPacket call returns.
	 */
	private boolean running;
	private BaseConnector connector;

	public PacketReader(BaseConnector connector) {
		running = true;
		this.connector = connector;
		thread = new Thread(this);
		thread.setName((new StringBuilder(String.valueOf(connector
				.getClass().getSimpleName()))).append("-PacketInThread")
				.toString());
	}

	public final void start() {
		thread.start();
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public final void run() {
		Log.d("PacketInThread", "start PacketInThread...");
		do {
			if (!running)
				break;
			Log.d("PacketInThread", "recv Packet");
			Response response = connector.readPacket();
			if (response != null)
				Log.d("PacketInThread",
						(new StringBuilder("["))
								.append(connector.getClass().getSimpleName())
								.append("]packet type[")
								.append(response.getType()).append("]").toString());
			connector.postPacket(response);
			// Stops after a connection error, meaning an ErrorPacket that is not a
			// ParseErrorPacket. Parse errors keep the loop going. The error is posted first so
			// the handler can react.
			if ((response instanceof ErrorPacket)
					&& !(response instanceof ParseErrorPacket))
				break;
		} while (true);
		Log.d("PacketInThread", "PacketInThread end...");
	}
}
