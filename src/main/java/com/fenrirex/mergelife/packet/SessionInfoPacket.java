/*
 * Splits a bracketed session reply into a session id, a user id and a nonce. It does its own
 * substring and '$' splitting instead of calling parseRows.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class SessionInfoPacket extends BasePacket {
	
	String sessionId;
	
	String userId;
	
	String nonce;

	public SessionInfoPacket() {
		setType(120);
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = null;
		if (data.startsWith("[") && data.endsWith("]")) {
			table = new ArrayList<ArrayList<String>>();
			int off = data.indexOf(']');
			ArrayList<String> headerRow = PacketParser.splitFields(data.substring(1, off),
					'$');
			if (headerRow != null)
				table.add(headerRow);
			// The nonce skips the first ']' plus one more character and drops the final character.
			// For "[s1$u7][abc]", off is 6, so the header "s1$u7" gives s1 and u7, and
			// substring(8, 11) gives "abc".
			String nonceRow = data.substring(off + 1 + 1, data.length() - 1);
			ArrayList<String> row = new ArrayList<String>();
			row.add(nonceRow);
			table.add(row);
		} else
			table = null;
		ArrayList<String> headerRow = table.remove(0);
		sessionId = headerRow.get(0);
		userId = headerRow.get(1);
		nonce = table.get(0).get(0);
		return true;
	}
}
