/*
 * An ErrorPacket whose constructor always passes the fixed text SocketException.
 */
package com.fenrirex.mergelife.packet;

public final class SocketErrorPacket extends ErrorPacket {

	public SocketErrorPacket() {
		super("SocketException");
	}

}
