/*
 * Parses a type 575 reply into a ContactGroup. Row 0 carries the key and the name, and row 1
 * carries the group id and type. Each later row becomes one ContactEntry, but entries are built
 * only when the code is 576.
 */
package com.fenrirex.mergelife.packet;

import android.util.Log;

import com.fenrirex.mergelife.model.ContactEntry;
import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;
import java.util.List;

public final class GetLinkagePacket extends BasePacket {
	
	ContactGroup linkage = new ContactGroup();
	
	String linkageKey;
	
	String linkageName;
	
	public GetLinkagePacket(int errCode) {
		setType(575);
		setCode(errCode);
	}

	public final ContactGroup getLinkage() {
		return linkage;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		Log.d("GetLinkageInPacket", "data:" + data);
		// With fewer than two rows, nothing is read and the packet stays unsuccessful.
		if (table.size() >= 2) {
			linkageKey = table.get(0).get(0);
			linkageName = table.get(0).get(1);
			table.remove(0);
			linkage.setGroupId(Integer.parseInt(table.get(0).get(0)));
			linkage.setGroupType(Integer.parseInt(table.get(0).get(1)));
			table.remove(0);
			if (getCode() == 576) {
				List<ContactEntry> entries = new ArrayList<ContactEntry>();
				// Each row gives five integer cells: type, id, parent id, order and a visibility
				// flag, where any non-zero value means visible. A row shorter than five cells
				// returns at once, before setEntries and setSuccess are reached.
				for (ArrayList<String> row : table) {
					if (row.size() < 5)
						return true;
					ContactEntry entry = new ContactEntry();
					entry.setType(Integer.parseInt(row.get(0)));
					entry.setId(Integer.parseInt(row.get(1)));
					entry.setParentId(Integer.parseInt(row.get(2)));
					entry.setOrder(Integer.parseInt(row.get(3)));
					entry.setVisible(Integer.parseInt(row.get(4)) != 0);
					entries.add(entry);
				}
				linkage.setEntries(entries);
				setSuccess(true);
			}
		}
		return true;
	}

}
