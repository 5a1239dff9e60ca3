/*
 * Reads a message text from the first cell of row 0 and a numeric code from the second cell of row
 * 1.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class CodeMessagePacket extends BasePacket {

	String message;
	
	int code;

	public CodeMessagePacket() {
		setType(32);
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		message = table.get(0).get(0);
		// parseInt throws NumberFormatException if this cell is not an integer.
		code = Integer.parseInt(table.get(1).get(1));
		return true;
	}

}
