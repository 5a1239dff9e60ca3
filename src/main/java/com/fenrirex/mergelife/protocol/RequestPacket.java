package com.fenrirex.mergelife.protocol;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.jni.JLKaes;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is built as text groups "[a#b]", with encoded blocks written by
 * appendEncoded between the "[(" and ")]" the caller adds.
 */
public abstract class RequestPacket extends BaseEvent {

	private final StringBuilder req = new StringBuilder();
	private int[] replyCodes;
	private byte[] bytes;

	protected RequestPacket(int code) {
		super(code);
	}

	/** The reply codes that answer this request. */
	public final void setReplyCodes(int[] replyCodes) {
		this.replyCodes = replyCodes;
	}

	public static String formatFields(String... cells) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < cells.length; i++) {
			if (i > 0)
				sb.append('#');
			sb.append(cells[i]);
		}
		return sb.append(']').toString();
	}

	public static String formatHeader(String id, String model) {
		return formatFields(id, model);
	}

	public final void setReq(String body) {
		req.setLength(0);
		req.append(body);
		bytes = null;
	}

	public final void appendReq(String text) {
		req.append(text);
		bytes = null;
	}

	/** The parts, joined by '#', are encoded together. */
	public final void appendEncoded(String... parts) {
		String joined = formatFields(parts);
		appendReq(new String(JLKaes.doc(getBytes(joined.substring(1, joined.length() - 1)))));
	}

	/** Fixes the bytes once the body is complete. */
	public final void finish() {
		bytes = PacketHeader.build(getType(), getBytes(req.toString()));
	}

	@Override
	public final byte[] toBytes() {
		if (bytes == null)
			finish();
		return bytes;
	}

	private static byte[] getBytes(String text) {
		try {
			return text.getBytes(StatusUtil.getCharset());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
