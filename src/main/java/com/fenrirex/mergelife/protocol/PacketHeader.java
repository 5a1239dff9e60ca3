package com.fenrirex.mergelife.protocol;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.packet.ParseErrorPacket;
import com.fenrirex.mergelife.response.ResponseRegistry;

import java.nio.ByteBuffer;

/**
 * The 6-byte header: 2 bytes code, 4 bytes body length, big-endian.
 */
public final class PacketHeader {

	public static final int LENGTH = 6;

	private int code;
	private int bodyLength = -1;

	public static byte[] build(int code, byte[] body) {
		return ByteBuffer.allocate(LENGTH + body.length).putShort((short) code)
				.putInt(body.length).put(body).array();
	}

	public final boolean parseHead(byte[] head) {
		if (head == null || head.length < LENGTH)
			return false;
		ByteBuffer buffer = ByteBuffer.wrap(head);
		code = buffer.getShort() & 0xffff;
		bodyLength = buffer.getInt();
		return bodyLength >= 0;
	}

	public final int getCode() {
		return code;
	}

	public final int getBodyLength() {
		return bodyLength;
	}

	/**
	 * The packet registered for the code, its body decoded and parsed; a ParseErrorPacket
	 * when the code is unknown or the body does not parse.
	 */
	public final Response parseBody(byte[] body) {
		BasePacket packet = ResponseRegistry.create(code);
		if (packet == null)
			return new ParseErrorPacket();
		try {
			if (packet.parse(new String(packet.decrypt(body), StatusUtil.getCharset())))
				return packet;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ParseErrorPacket();
	}
}
