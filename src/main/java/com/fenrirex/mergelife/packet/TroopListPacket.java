/*
 * Reply of type 187 listing troops: parse treats the first row as a header, where a second field
 * of "1" marks success, and builds one Troop from the first five fields of each later row. Troops
 * add to the same list on every parse call.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.model.Troop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TroopListPacket extends com.fenrirex.mergelife.protocol.BasePacket {
	List troops;

	public TroopListPacket() {
		troops = new ArrayList();
		setType(187);
		setCode(187);
	}

	public final List getTroops() {
		return troops;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList parseResult = com.fenrirex.mergelife.protocol.PacketParser.parseRows(data);
		ArrayList header = (ArrayList) parseResult.remove(0);
		if (((String) header.get(1)).equals("1"))
			setSuccess(true);
		Troop troop;
		for (Iterator iterator = parseResult.iterator(); iterator.hasNext(); troops
				.add(troop)) {
			ArrayList parsedTroop = (ArrayList) iterator.next();
			troop = new Troop();
			troop.setId((String) parsedTroop.get(0));
			troop.setName((String) parsedTroop.get(1));
			// A non-numeric third field throws NumberFormatException; parseBoolean yields false
			// for anything but "true", ignoring case.
			troop.setGroup(Integer.parseInt((String) parsedTroop.get(2)));
			troop.setOwner((String) parsedTroop.get(3));
			troop.setManager(Boolean.parseBoolean((String) parsedTroop.get(4)));
		}

		return true;
	}
}
