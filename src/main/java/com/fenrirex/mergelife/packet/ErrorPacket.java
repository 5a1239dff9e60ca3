/*
 * Packet holding an error text; only the no-argument constructor sets type -1, and it keeps the
 * default text "Error".
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;

public class ErrorPacket extends BasePacket {

	String message = "Error";

	public ErrorPacket() {
		setType(-1);
	}

	public ErrorPacket(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

}
