/*
 * Parses a type 573 reply. Success comes from the third cell of row 0 being 1, whatever the packet
 * code is. Row 1 supplies the group id and type, and any further rows are not read.
 */
package com.fenrirex.mergelife.packet;

import android.util.Log;

import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class SetLinkagePacket extends BasePacket {
	
	ContactGroup linkage = new ContactGroup();
	
	String linkageKey;
	
	String linkageName;
	
	public SetLinkagePacket(int errCode) {
		setType(573);
		setCode(errCode);
	}

	public final ContactGroup getLinkage() {
		return linkage;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		Log.d("SetLinkageInPacket", "data:" + data);
		if (table.size() >= 2) {
			linkageKey = table.get(0).get(0);
			linkageName = table.get(0).get(1);
			// Any other integer leaves success false, and a non-numeric cell makes parseInt throw.
			int success = Integer.parseInt(table.get(0).get(2));
			if (success == 1)
				setSuccess(true);
			
			table.remove(0);
			linkage.setGroupId(Integer.parseInt(table.get(0).get(0)));
			linkage.setGroupType(Integer.parseInt(table.get(0).get(1)));
			table.remove(0);
		}
		return true;
	}

}
