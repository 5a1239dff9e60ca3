/*
 * Parses the type 123 list of pending messages for the owner named in the first row. Each later
 * row becomes an AlarmRecord when its message type is 33, and a ChatMessage otherwise. getMessages
 * and getAlarms return the two lists.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.database.AlarmRecord;
import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;
import com.fenrirex.mergelife.common.DateUtils;

import java.util.ArrayList;
import java.util.List;

public final class MessagesPacket extends BasePacket {

	String owner;

	List<ChatMessage> friends = new ArrayList<ChatMessage>();
	
	List<AlarmRecord> requests = new ArrayList<AlarmRecord>();

	public MessagesPacket(int errCode) {
		setType(123);
		setCode(errCode);
	}

	public final List<ChatMessage> getMessages() {
		return friends;
	}

	@Override
	public final boolean parse(String data) {
		ArrayList<ArrayList<String>> table = PacketParser.parseRows(data);
		ArrayList<String> first = table.remove(0);
		owner = first.get(0);
		
		for (ArrayList<String> row : table) {
			// Rows with fewer than four cells are skipped. Cell 2 must be an integer, or parse
			// throws NumberFormatException.
			if (row.size() < 4)
				continue;
			
			int msgType = Integer.parseInt(row.get(2));
			// Type 33 rows become alarm records: cell 0 is the box id, cell 1 the time, cell 3 the
			// device id and cell 4, if the row has it, the device name.
			if (msgType == 33) {
				AlarmRecord alarm = new AlarmRecord();
				alarm.setUser(owner);
				alarm.setBoxId(row.get(0));
				alarm.setTimestamp(DateUtils.parseToMillis(row.get(1), "yyyy-MM-dd kk:mm:ss"));
				alarm.setDevId(row.get(3));
				alarm.setDevName(row.size() > 4 ? row.get(4) : "");
				requests.add(alarm);
				continue;
			}
			
			ChatMessage msg = new ChatMessage();
			msg.msgType = msgType;
			msg.selfId = owner;
			msg.senderId = row.get(0);
			// Types 30 to 32 are chat messages from the sender in cell 0, with the text in cell 3.
			if (msg.msgType == 30
					|| msg.msgType == 31
					|| msg.msgType == 32) {
				msg.friendId = row.get(0);
				msg.msg = row.get(3);
			} else {
				// Every other type shares friendId "10000", so ChatSession files all these notices
				// in one conversation. Types 0 to 3 get a fixed Chinese text that starts with the
				// sender id, and other types get no text here.
				msg.friendId = "10000";
				if (msg.msgType == 0)
					msg.msg = msg.senderId + " \n向你发出添加好友请求";
				else if (msg.msgType == 1)
					msg.msg = msg.senderId + " 已接受你的好友请求";
				else if (msg.msgType == 2)
					msg.msg = msg.senderId + " 已拒绝你的好友请求";
				else if (msg.msgType == 3)
					msg.msg = msg.senderId + " 已解除与你的好友关系";
			}
			msg.time = DateUtils.parseToMillis(row.get(1), "yyyy-MM-dd kk:mm:ss");
			// Because isRead is false, ChatSession.addMessage counts each of these messages toward
			// the unread total.
			msg.isRead = false;
			msg.isSend = false;
			msg.isTroop = false;
			friends.add(msg);
		}
		
		return true;
	}

	public final List<AlarmRecord> getAlarms() {
		return requests;
	}

}
