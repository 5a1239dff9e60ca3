/*
 * Parses a troop info reply into a ContactInfo. The header row gives the session id, uid and a
 * status where 1 means success, and only on success are the eleven fields of the next row copied
 * in.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.database.ContactInfo;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class TroopInfoPacket extends BasePacket {

	String sessionId;
	
	ContactInfo userInfo = new ContactInfo();

	public TroopInfoPacket() {
		setType(188);
	}

	public final ContactInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		
		ArrayList<String> row = table.remove(0);
		sessionId = row.get(0);
		userInfo.setUid(row.get(1));
		int status = Integer.parseInt(row.get(2));
		// On failure, userInfo keeps only the uid.
		setSuccess(status == 1 ? true : false);
		
		if (isSuccess()) {
			row = table.get(0);
			userInfo.setName(row.get(0));
			userInfo.setGroupName(row.get(1));
			userInfo.setSignature(row.get(2));
			userInfo.setAddress(row.get(3));
			userInfo.setRemark(row.get(4));
			userInfo.setPhone(row.get(5));
			// Fields 6, 7 and 9 are parsed as integers, so a non-numeric value throws out of
			// parse.
			userInfo.setStatus(Integer.parseInt(row.get(6)));
			userInfo.setFaceId(Integer.parseInt(row.get(7)));
			userInfo.setEmail(row.get(8));
			userInfo.setGroupId(Integer.parseInt(row.get(9)));
			userInfo.setNote(row.get(10));
		}
		
		return true;
	}

}
