/*
 * Parses a user-search reply. After row 0 is dropped, code 154 keeps the remaining rows as
 * results, and any other code keeps field 0 of the next row as the error text.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class SearchUserPacket extends BasePacket {
	
	ArrayList<ArrayList<String>> items = new ArrayList<ArrayList<String>>();
	
	String error = "";

	public SearchUserPacket(int errCode) {
		setType(153);
		setCode(errCode);
	}

	public final ArrayList<ArrayList<String>> getItems() {
		return items;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		table.remove(0);
		if (getCode() == 154) {
			items = table;
			setSuccess(true);
		} else {
			// Bodies with a code other than 154 need a second row, or get(0) throws.
			ArrayList<String> row = table.get(0);
			error = row.get(0);
		}
		return true;
	}

}
