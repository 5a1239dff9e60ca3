/*
 * Operations a connector subclass supplies: open's 0 means connected, and transmit's -1 makes the
 * writer post a socket error.
 */
package com.fenrirex.mergelife.connection;

import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;

public interface Transport {

	public abstract int transmit(BaseEvent packet);

	public abstract int open();

	public abstract Response readPacket();
}
