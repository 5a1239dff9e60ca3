/*
 * Parses a type 28 reply and marks it successful only when row 0 has at least two cells and the
 * second one is exactly "1". The size checks stop short or empty replies from throwing.
 */
package com.fenrirex.mergelife.packet;

import android.util.Log;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class VerifyPwdAnswersPacket extends BasePacket {

	public VerifyPwdAnswersPacket() {
		setType(28);
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		Log.d("VerifyPwdAnswersInPacket", data);
		if (table.size() > 0
				&& table.get(0).size() > 1
				&& table.get(0).get(1).equals("1"))
			setSuccess(true);
		return true;
	}

}
