package com.fenrirex.mergelife.connection;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.InetSocketAddress;

/**
 * Runs one connect attempt off the main thread.
 */
final class ConnectThread extends Thread {

	ConnectThread(BaseConnector baseconnector, String s, Handler handler1) {
		super(s);
		connector = baseconnector;
		handler = handler1;
	}

	@Override
	public final void run() {
		if (connector.address.getAddress().getHostAddress().equals("0.0.0.0")) {
			InetSocketAddress inetsocketaddress = connector.resolveAddress();
			if (inetsocketaddress != null)
				connector.address = inetsocketaddress;
		}
		int i = connector.open();
		if (i == 0) {
			Log.d(((BaseConnector) connector).tag, "connect_s,start thread");
			// Set before the reader and writer start.
			connector.running = true;
			connector.startThreads();
		}
		boolean flag = connector.suppressConnectResult();
		if (!flag) {
			Message message = Message.obtain();
			message.what = 500;
			message.arg1 = i;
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
