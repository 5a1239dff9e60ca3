/*
 * Turns a troop message reply into ChatMessage objects. Row 0 gives the group id, and each later
 * row is one message whose type, in field 3, decides its text and friendId.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;
import com.fenrirex.mergelife.common.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class TroopMessagesPacket extends BasePacket {
	
	String groupId;
	
	List<ChatMessage> messages = new ArrayList<ChatMessage>();

	public TroopMessagesPacket(int errCode) {
		setType(125);
		setCode(errCode);
	}

	public final List<ChatMessage> getMessages() {
		return messages;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		ArrayList<String> first = table.remove(0);
		groupId = first.get(0);
		for (ArrayList<String> row : table) {
			ChatMessage message = new ChatMessage();
			// Every row needs fields 0 to 3, and field 3 must be an integer, or parse throws.
			message.msgType = Integer.parseInt(row.get(3));
			// Types 130 and 131 carry their own text in field 4 and use field 0 as friendId.
			if (message.msgType == 130
					|| message.msgType == 131) {
				message.friendId = row.get(0);
				message.senderId = row.get(1);
				message.msg = row.get(4);
			} else {
				// Every other type is filed under friendId "10000" and gets a text built from
				// field 0 and the sender. A type outside 100 to 106 leaves msg unset.
				message.friendId = "10000";
				message.senderId = row.get(1);
				if (message.msgType == 104)
					message.msg = "群" + row.get(0) + "已接受你加入的请求";
				else if (message.msgType == 101)
					message.msg = "群" + row.get(0) + "已拒绝你加入的请求";
				else if (message.msgType == 100)
					message.msg = message.senderId + "请求加入群" + row.get(0);
				else if (message.msgType == 102)
					message.msg = "群" + row.get(0) + "已把你踢出群";
				else if (message.msgType == 103)
					message.msg = message.senderId + "已退出群" + row.get(0);
				else if (message.msgType == 105)
					message.msg = "群" + row.get(0) + "已授权" + message.senderId + "为管理员";
				else if (message.msgType == 106)
					message.msg = "群" + row.get(0) + "已撤销" + message.senderId + "的管理员权限";
			}
			// Every message gets the group id as selfId and is stored unread, received and with
			// isTroop set.
			message.selfId = groupId;
			message.time = DateUtils.parseToMillis(row.get(2),
					"yyyy-MM-dd kk:mm:ss");
			message.isRead = false;
			message.isSend = false;
			message.isTroop = true;
			// messages is appended to, not replaced, so parsing twice on one packet doubles the
			// list.
			messages.add(message);
		}
		return true;
	}

}
