package com.fenrirex.mergelife.packet;

/**
 * Passes a fixed text to the ErrorPacket2 constructor.
 */
public final class PacketParseException extends ErrorPacket2
{
	public PacketParseException() {
		super("parse packet error");
	}
}
