/*
 * Turns an incoming type 160 packet into a ChatMessage that shows a friend request as an unread,
 * received, non-group text message. friendId is set to the fixed value "10000".
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class AddFriendRequestPacket extends BasePacket {

	private ChatMessage request;

	public AddFriendRequestPacket() {
		setType(160);
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		request = new ChatMessage();
		request.friendId = "10000";
		request.selfId = table.get(1).get(0);
		request.senderId = table.get(0).get(0);
		request.time = System.currentTimeMillis();
		request.msg = request.senderId + " \n向你发出添加好友请求";
		request.msgType = 0;
		request.isRead = false;
		request.isSend = false;
		request.isTroop = false;
		return true;
	}

}
