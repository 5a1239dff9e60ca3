/*
 * Per-request hook: true from the Response overload keeps a reply from the listener, and the
 * BaseEvent overload receives a timed-out request.
 */
package com.fenrirex.mergelife.listener;

import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;

public interface PacketFilter {

	public abstract boolean filterPacket(Response packet);

	public abstract boolean filterPacket(BaseEvent packet);
}
