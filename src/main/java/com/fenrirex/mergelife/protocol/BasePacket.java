package com.fenrirex.mergelife.protocol;

/**
 * Base of the reply classes: the body is decrypted, then parsed.
 */
public class BasePacket extends Response {

	/** False when the body does not fit this packet. */
	protected boolean parse(String data) {
		return true;
	}

	/** Packets whose body carries encoded blocks override this. */
	protected byte[] decrypt(byte[] body) {
		return body;
	}
}
