/*
 * Parses a status-set reply from row 1. Field 1 is a status where 1 means success, and field 0 is
 * the number returned by getValue.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class SetStatusPacket extends BasePacket {

	private int value;

	public SetStatusPacket() {
		setType(31);
	}

	public final int getValue() {
		return value;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		// Both fields must parse as integers, or parseInt throws out of parse.
		int status = Integer.parseInt(table.get(1).get(1));
		if (status == 1) {
			setSuccess(true);
		}
		value = Integer.parseInt(table.get(1).get(0));
		return true;
	}
}
