/*
 * Static helpers for status codes and bytes: maps a status code to a name, lists the selectable
 * names, gives the charset name, and replaces marked blocks in a byte array with JLKaes.undoc
 * output.
 */
package com.fenrirex.mergelife.connection;

import com.fenrirex.mergelife.jni.JLKaes;

public final class StatusUtil {

	/**
	 * getStatusNames returns entries 1 to 4 of this table, in order, leaving out entry 0.
	 */
	private static final String statusNames[] = { "\u79BB\u7EBF", "\u5728\u7EBF",
			"\u9690\u8EAB", "\u5FD9\u788C", "\u79BB\u5F00" };

	/**
	 * Out-of-range codes such as -1 or 5 fall back to entry 1.
	 */
	public static String statusName(int i) {
		if (i < 0 || i >= statusNames.length)
			i = 1;
		return statusNames[i];
	}

	/**
	 * Replaces every block opened by "[(" or "#(" and closed by ")#" or ")]"
	 * with its decoded content, keeping the outer marker characters.
	 */
	public static byte[] undocBlocks(byte data[]) {
		int length = data.length;
		int start = 0;
		while (start < length) {
			if (start >= 0 && start < data.length) {
				int last = data.length - 1;
				while (true) {
					if (start >= last) {
						start = -1;
						break;
					}
					// An opener needs a byte after it, so the search stops one short of the end.
					if ((data[start] == 91 || data[start] == 35) && data[start + 1] == 40)
						break;
					start++;
				}
			} else {
				start = -1;
			}
			if (start == -1)
				break;
			int pos = start + 2;
			int end;
			if (pos >= 0 && pos < data.length) {
				int last = data.length - 1;
				while (true) {
					if (pos >= last) {
						end = -1;
						break;
					}
					if (data[pos] == 41) {
						end = pos + 1;
						if (data[end] == 35 || data[end] == 93)
							break;
					}
					pos++;
				}
			} else {
				end = -1;
			}
			if (end == -1)
				break;
			// For "a[(xy)]b" start is 1 and end is 6, so 6-1+1-4 = 2 bytes, "xy", are decoded and
			// the result is "a[" plus the decoded bytes plus "]b". Scanning resumes just after the
			// decoded bytes, so they are never scanned again.
			int encodedLength = end - start + 1 - 4;
			byte encoded[] = new byte[encodedLength];
			System.arraycopy(data, start + 2, encoded, 0, encodedLength);
			byte decoded[] = JLKaes.undoc(encoded);
			byte result[] = new byte[length - (encodedLength + 2) + decoded.length];
			start++;
			System.arraycopy(data, 0, result, 0, start);
			System.arraycopy(decoded, 0, result, start, decoded.length);
			start = decoded.length + start;
			System.arraycopy(data, end, result, start, data.length - end);
			length = result.length;
			data = result;
		}

		return data;
	}

	public static String[] getStatusNames() {
		return (new String[] { "\u5728\u7EBF", "\u9690\u8EAB", "\u5FD9\u788C",
				"\u79BB\u5F00" });
	}

	public static String getCharset() {
		return "GBK";
	}

	public static boolean isOnlineStatus(int i) {
		// Codes 0 and 2 are neither online nor available; every other value, out-of-range ones
		// included, counts as both.
		return i != 0 && i != 2;
	}

	public static boolean isAvailableStatus(int i) {
		return i != 0 && i != 2;
	}

	public StatusUtil() {
	}
}
