/*
 * Parses the type 911 packet that reports an alarm from a device. Row 0 gives the box id and the
 * user, and row 1 gives the device id and the device name, each trimmed. The getters hand these
 * back.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class AlarmPacket extends BasePacket {
	
	String token;
	String sessionKey;
	String salt;
	String iv;
	
	public AlarmPacket() {
		setType(911);
	}
	
	public final String getBoxId() {
		return sessionKey;
	}

	@Override
	public final boolean parse(String data) {
		// A body with fewer than two rows, or a row with fewer than two cells, makes get throw
		// IndexOutOfBoundsException.
		ArrayList<ArrayList<String>> rows = PacketParser.parseRows(data);
		sessionKey = rows.get(0).get(0).trim();
		salt = rows.get(0).get(1).trim();
		iv = rows.get(1).get(0).trim();
		token = rows.get(1).get(1).trim();
		return true;
	}

	@Override
	protected final byte[] decrypt(byte[] body) {
	    return StatusUtil.undocBlocks(body);
	}

	public final String getUser() {
		return salt;
	}

	public final String getDevId() {
		return iv;
	}

	public final String getDevName() {
		return token;
	}
}
