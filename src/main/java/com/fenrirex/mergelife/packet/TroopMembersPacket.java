/*
 * Parses a troop member list. After the header row is removed, each row becomes a TroopMember with
 * an id, state, name and signature, and online members are kept at the front of the list.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.model.TroopMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TroopMembersPacket extends com.fenrirex.mergelife.protocol.BasePacket {
	String troopId;
	List members;

	public TroopMembersPacket() {
		members = new ArrayList();
		setType(189);
	}

	public final String getTroopId() {
		return troopId;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList parseResult = com.fenrirex.mergelife.protocol.PacketParser.parseRows(data);
		ArrayList header = (ArrayList) parseResult.remove(0);
		troopId = (String) header.get(1);
		// Header field 1 is the troop id and field 2 the success flag; members are read only on
		// success.
		setSuccess(Integer.parseInt((String) header.get(2)) == 1);
		if (isSuccess()) {
			Iterator iterator = parseResult.iterator();
			int index = 0;
			do {
				if (!iterator.hasNext())
					break;
				ArrayList parsedMember = (ArrayList) iterator.next();
				TroopMember member = new TroopMember();
				member.setId((String) parsedMember.get(0));
				// Fields 0, 1, 3 and 5 are used, and 2 and 4 are skipped. Field 1 must be an
				// integer, or parseInt throws.
				member.setState(Integer.parseInt((String) parsedMember.get(1)));
				member.setName((String) parsedMember.get(3));
				member.setSignature((String) parsedMember.get(5));
				if (StatusUtil.isOnlineStatus(member.getState())) {
					// index counts the online members seen so far, so online members stay in
					// arrival order ahead of the rest. For example, rows A online, B offline and C
					// online end up as A, C, B.
					members.add(index, member);
					index++;
				} else {
					members.add(member);
				}
			} while (true);
		}
		return true;
	}

	public final List getMembers() {
		return members;
	}
}
