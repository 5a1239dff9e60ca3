/*
 * Reply of type 7 whose parse reads row 1, taking its first field as an integer code and its
 * second as text, which getUpdateType and getUrl return.
 */
package com.fenrirex.mergelife.packet;

import java.util.ArrayList;

public final class CodeTextPacket extends com.fenrirex.mergelife.protocol.BasePacket {

	private int code;
	private String text;

	public CodeTextPacket(int lastSeq) {
		setType(7);
		setCode(lastSeq);
		// Success is set only here, when the argument is 7.
		if (lastSeq == 7)
			setSuccess(true);
	}

	public final String getUrl() {
		return text;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList parseResult = com.fenrirex.mergelife.protocol.PacketParser.parseRows(data);
		ArrayList array = (ArrayList) parseResult.get(1);
		code = (new Integer((String) array.get(0))).intValue();
		text = (String) array.get(1);
		return true;
	}

	public final int getUpdateType() {
		return code;
	}
}
