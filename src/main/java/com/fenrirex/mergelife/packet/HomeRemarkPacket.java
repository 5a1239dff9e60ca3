/*
 * Parses the type 570 reply to setting a home remark, and code 571 marks success.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class HomeRemarkPacket extends BasePacket {
	
	/**
	 * Cell 0 of row 0, kept as text. It is separate from the integer code that the constructor
	 * sets.
	 */
	String code;

	public HomeRemarkPacket(int errCode) {
		setType(570);
		setCode(errCode);
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		code = table.get(0).get(0);
		if (getCode() == 571)
			setSuccess(true);
		return true;
	}

}
