/*
 * Timer task, run every 30000 ms after login, that sends a heartbeat carrying the account id with
 * three retries, unless one of type 58 is still pending.
 */
package com.fenrirex.mergelife.connection;

import android.util.Log;

import com.fenrirex.mergelife.request.HeartbeatRequest;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	
	HeartbeatTask(BaseConnector connector) {
		super();
		this.connector = connector;
	}

	@Override
	public final void run() {
		if (!connector.hasPacketOfType(58)) {
			HeartbeatRequest request = new HeartbeatRequest();
			request.setReq(HeartbeatRequest.formatFields(new String[]{
				connector.getSession().getAccount().getId()
			}));
			// Once retries run out, onTimeout drops the connection because this is an
			// HeartbeatRequest.
			request.setRetryCount(3);
			request.sendWith(connector);
		} else {
			Log.d(connector.tag, "has heartbeat packet");
		}
	}

	final BaseConnector connector;
}
