/*
 * Reply of type 58 that stores the given value as its code.
 */
package com.fenrirex.mergelife.packet;

public final class HeartbeatPacket extends com.fenrirex.mergelife.protocol.BasePacket {

	public HeartbeatPacket(int lastSeq) {
		setType(58);
		setCode(lastSeq);
	}
}
