/*
 * Reads a type 140 reply. The first cell of the first row becomes userId. When the code is 141,
 * every remaining row is kept unparsed as one friend entry.
 */
package com.fenrirex.mergelife.packet;

import android.util.Log;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class GetFriendListPacket extends BasePacket {
	
	String userId;
	
	ArrayList<ArrayList<String>> friendList = new ArrayList<ArrayList<String>>();

	public GetFriendListPacket(int errCode) {
		setType(140);
		setCode(errCode);
	}

	public final ArrayList<ArrayList<String>> getFriendList() {
		return friendList;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		ArrayList<String> first = table.remove(0);
		userId = first.get(0);
		if (getCode() == 141) {
			// The parsed table itself replaces the empty default list, so getFriendList returns
			// this same list object.
			friendList = table;
			Log.d("GetFriendListInPacket", "FriendList size:" + friendList.size());
			setSuccess(true);
		}
		return true;
	}

}
