/*
 * Parses the type 510 device list of one group. Row 0 gives the group id and the group name, and
 * the remaining rows are the device rows.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class DeviceListPacket extends BasePacket {

	String groupId;
	
	String groupName;

	ArrayList<ArrayList<String>> members = new ArrayList<ArrayList<String>>();

	public DeviceListPacket(int errCode) {
		setType(510);
		setCode(errCode);
	}

	public final ArrayList<ArrayList<String>> getMembers() {
		return members;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> rows = PacketParser.parseRows(data);
		
		ArrayList<String> row = rows.get(0);
		groupId = row.get(0);
		groupName = row.get(1);
		rows.remove(0);
		
		// Only code 511 replaces members. With any other code, getMembers returns the empty list
		// set at construction, so it is never null.
		if (getCode() == 511) {
			members = rows;
			setSuccess(true);
		}
		return true;
	}

}
