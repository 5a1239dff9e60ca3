/*
 * Encodes bytes to standard Base64 text and decodes it back with java.util.Base64.
 */
package com.fenrirex.mergelife.common;

import java.util.Base64;

public final class Base64Util {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
