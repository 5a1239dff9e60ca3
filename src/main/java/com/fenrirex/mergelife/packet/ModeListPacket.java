/*
 * Parses a mode list reply whose row 0 holds the group id and name. The rest of the rows become
 * the mode list only when the code is 521.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ModeListPacket extends BasePacket {

	String groupId;
	
	String groupName;

	ArrayList<ArrayList<String>> messages = new ArrayList<ArrayList<String>>();

	public ModeListPacket(int errCode) {
		setType(520);
		setCode(errCode);
	}

	public final ArrayList<ArrayList<String>> getModes() {
		return messages;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> rows = PacketParser.parseRows(data);
		
		ArrayList<String> row = rows.get(0);
		groupId = row.get(0);
		groupName = row.get(1);
		// Row 0 is removed so that getModes holds only mode rows. For other codes, getModes keeps
		// its empty list.
		rows.remove(0);
		
		if (getCode() == 521) {
			messages = rows;
			setSuccess(true);
		}
		return true;
	}

}
