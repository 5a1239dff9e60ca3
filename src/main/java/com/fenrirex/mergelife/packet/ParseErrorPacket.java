package com.fenrirex.mergelife.packet;

/**
 * Passes a fixed text to the ErrorPacket constructor.
 */
public final class ParseErrorPacket extends ErrorPacket
{
	public ParseErrorPacket() {
		super("parse packet error");
	}
}
