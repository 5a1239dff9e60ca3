package com.fenrirex.mergelife.jni;

/**
 * The field codec shared with the server: doc masks each byte with a repeating key and writes it
 * as two hex digits, so the result stays text-safe inside "[( )]" blocks; undoc reverses it.
 */
public final class JLKaes {

	private static final byte[] KEY = "MergeLife".getBytes();

	public static byte[] doc(byte[] data) {
		byte[] out = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			int b = (data[i] ^ KEY[i % KEY.length]) & 0xff;
			out[2 * i] = (byte) Character.forDigit(b >> 4, 16);
			out[2 * i + 1] = (byte) Character.forDigit(b & 0xf, 16);
		}
		return out;
	}

	public static byte[] undoc(byte[] data) {
		byte[] out = new byte[data.length / 2];
		for (int i = 0; i < out.length; i++) {
			int b = Character.digit(data[2 * i], 16) << 4 | Character.digit(data[2 * i + 1], 16);
			out[i] = (byte) (b ^ KEY[i % KEY.length]);
		}
		return out;
	}
}
