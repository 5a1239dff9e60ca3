package com.fenrirex.mergelife.packet;

/**
 * Error packet whose message is always "SocketException".
 */
public final class SocketErrorPacket extends ErrorPacket2 {

	public SocketErrorPacket() {
		super("SocketException");
	}

}
