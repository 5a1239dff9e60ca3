/*
 * Sets success only when the second field of row 0 is "1". The length checks let shorter bodies
 * leave success unset without throwing.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class SetQuestionsPacket extends BasePacket {

	public SetQuestionsPacket() {
		setType(34);
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		if (table.size() > 0
				&& table.get(0).size() > 1
				&& table.get(0).get(1).equals("1"))
			setSuccess(true);
		return true;
	}

}
