/*
 * Parses the type 150 list of friend groups. The first row is removed and gives groupId, and on
 * code 151 the remaining rows become items.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class GetFriendGroupsPacket extends BasePacket {
	
	private String groupId;
	
	ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();

	public GetFriendGroupsPacket(int errCode) {
		setType(150);
		setCode(errCode);
	}

	public final ArrayList<ArrayList<String>> getItems() {
		return items;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		ArrayList<String> first = table.remove(0);
		groupId = first.get(0);
		// Any other code leaves items as the empty list set at construction.
		if (getCode() == 151) {
			items = table;
			setSuccess(true);
		}
		return true;
	}

}
