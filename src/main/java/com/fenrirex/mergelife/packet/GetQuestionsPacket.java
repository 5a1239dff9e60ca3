/*
 * Parses the type 27 reply into a list of ids, taking cell 0 of each row after the first.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class GetQuestionsPacket extends BasePacket {

	ArrayList<String> friendIds;

	public GetQuestionsPacket() {
		setType(27);
	}

	public final ArrayList<String> getQuestions() {
		return friendIds;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		// Success needs cell 1 of row 0 to be exactly "1" and at least one more row, e.g.
		// [["x","1"],["a"],["b"]] gives [a, b]. In any other case getQuestions returns null.
		if (table.size() > 0
				&& table.get(0).size() > 1
				&& table.get(0).get(1).equals("1")) {
			int n = table.size() - 1;
			if (n > 0) {
				friendIds = new ArrayList<String>();
				for (int i = 0; i < n; i++) {
					friendIds.add(table.get(i + 1).get(0));
				}
				setSuccess(true);
			}
		}
		return true;
	}

}
