package com.fenrirex.mergelife.protocol;

public final class HeaderFactory {

	/** A fresh header for each packet read. */
	public static PacketHeader createHeader() {
		return new PacketHeader();
	}
}
