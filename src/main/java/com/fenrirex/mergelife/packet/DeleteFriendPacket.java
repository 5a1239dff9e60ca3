/*
 * Parses the type 159 reply to deleting a friend. Only row 1 is read, and it gives the account and
 * a status.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class DeleteFriendPacket extends BasePacket {
	
	String account;

	public DeleteFriendPacket() {
		setType(159);
	}

	public final String getAccount() {
		return account;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		account = table.get(1).get(0);
		// Status 1 means success, and a status that is not an integer throws
		// NumberFormatException.
		int status = Integer.parseInt(table.get(1).get(1));
		if (status == 1)
			setSuccess(true);
		return true;
	}

}
