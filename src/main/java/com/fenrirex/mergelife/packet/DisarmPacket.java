/*
 * Parses the type 916 reply to a disarm request and takes its text from row 1. Code 917 marks
 * success.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class DisarmPacket extends BasePacket {

	String text;

	public DisarmPacket(int lastSeq) {
		setType(916);
		setCode(lastSeq);
	}

	public final String getText() {
		return text;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList record = (ArrayList) PacketParser.parseRows(data).get(1);
		// One cell gives the text, and three cells give the third cell. Any other width returns
		// false, leaving text null and success unset.
		if (record.size() == 1) {
			text = ((String) record.get(0)).trim();
		} else if (record.size() == 3) {
			text = ((String) record.get(2)).trim();
		} else {
			return false;
		}
		if (getCode() == 917)
			setSuccess(true);
		return true;
	}

	@Override
	protected final byte[] decrypt(byte data[]) {
		return StatusUtil.undocBlocks(data);
	}
}
