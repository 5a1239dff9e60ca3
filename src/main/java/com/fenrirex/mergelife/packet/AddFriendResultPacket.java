/*
 * Parses a type 160 reply. It reads the account from the first cell of row 1 and counts the packet
 * as successful only when its code is 161.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class AddFriendResultPacket extends BasePacket {

	String account;
	
	public AddFriendResultPacket(int errCode) {
		setType(160);
		setCode(errCode);
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		account = table.get(1).get(0);
		if (getCode() == 161)
			setSuccess(true);
		return true;
	}

}
