/*
 * Parses the type 560 home list. The first row gives the user id and is removed, and on code 561
 * the other rows become groups.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class HomeListPacket extends BasePacket {
	
	String userId;
	
	ArrayList<ArrayList<String>> groups;

	public HomeListPacket(int errCode) {
		setType(560);
		setCode(errCode);
	}

	public final ArrayList<ArrayList<String>> getGroups() {
		return groups;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		ArrayList<String> first = table.remove(0);
		userId = first.get(0);
		// Any other code leaves groups null, so getGroups returns null.
		if (getCode() == 561) {
			groups = table;
			setSuccess(true);
		}
		return true;
	}

}
