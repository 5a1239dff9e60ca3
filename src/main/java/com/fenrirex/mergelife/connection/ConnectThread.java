package com.fenrirex.mergelife.connection;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.InetSocketAddress;

/**
 * Runs one connect attempt off the main thread.
 */
final class ConnectThread extends Thread {

	ConnectThread(BaseConnector connector, String name, Handler handler) {
		super(name);
		this.connector = connector;
		this.handler = handler;
	}

	@Override
	public final void run() {
		if (connector.address.getAddress().getHostAddress().equals("0.0.0.0")) {
			InetSocketAddress resolved = connector.resolveAddress();
			if (resolved != null)
				connector.address = resolved;
		}
		int result = connector.open();
		if (result == 0) {
			Log.d(connector.tag, "connect_s,start thread");
			// Set before the reader and writer start.
			connector.running = true;
			connector.startThreads();
		}
		if (!connector.suppressConnectResult()) {
			Message message = Message.obtain();
			message.what = 500;
			message.arg1 = result;
			if (handler == null)
				connector.handler.sendMessage(message);
			else
				handler.sendMessage(message);
		}
		// Cleared last, so connect can start a new thread.
		connector.connectThread = null;
	}

	final BaseConnector connector;
	private final Handler handler;
}
