package com.fenrirex.mergelife.chat;

import com.fenrirex.mergelife.database.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The messages of one kind of conversation (friends or troops) held for the signed-in owner.
 * Each message is a row map with the keys msg_friend, msg_sender, msg_type, msg_time (epoch
 * milliseconds), msg_content, msg_isread ("0" or "1") and msg_istroop ("0" or "1"). The rows of
 * the open conversation (friendId) are the ones the chat window lists by position; the unread
 * rows of every conversation give the unread counts.
 */
public final class ChatSession {

	private final LinkedHashMap<String, List<HashMap<String, String>>> conversations = new LinkedHashMap<String, List<HashMap<String, String>>>();

	private String ownerId;

	private String friendId;

	private int unreadCount;

	private List<HashMap<String, String>> rowsOf(String id) {
		List<HashMap<String, String>> rows = conversations.get(id);
		if (rows == null) {
			rows = new ArrayList<HashMap<String, String>>();
			conversations.put(id, rows);
		}
		return rows;
	}

	private HashMap<String, String> row(int position) {
		return rowsOf(friendId).get(position);
	}

	private static HashMap<String, String> toRow(ChatMessage message) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("msg_friend", message.friendId);
		row.put("msg_sender", message.senderId);
		row.put("msg_type", String.valueOf(message.msgType));
		row.put("msg_time", String.valueOf(message.time));
		row.put("msg_content", message.msg);
		row.put("msg_isread", message.isRead ? "1" : "0");
		row.put("msg_istroop", message.isTroop ? "1" : "0");
		return row;
	}

	/**
	 * A new owner starts with no messages.
	 */
	public final void setOwner(String ownerId) {
		if (this.ownerId != null && !this.ownerId.equals(ownerId)) {
			conversations.clear();
			friendId = null;
			unreadCount = 0;
		}
		this.ownerId = ownerId;
	}

	public final String getOwnerId() {
		return ownerId;
	}

	public final void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public final String getFriendId() {
		return friendId;
	}

	/**
	 * Adds a message to its conversation and returns its row, which the message listeners get.
	 */
	public final HashMap addMessage(ChatMessage message) {
		HashMap<String, String> row = toRow(message);
		rowsOf(message.friendId).add(row);
		if (!message.isRead) {
			unreadCount++;
		}
		return row;
	}

	/**
	 * Adds stored messages to their conversations, which stay in time order.
	 */
	public final void addAll(List messages) {
		for (Object message : messages) {
			rowsOf(((ChatMessage) message).friendId).add(toRow((ChatMessage) message));
		}
		Collections.sort(rowsOf(friendId), new Comparator<HashMap<String, String>>() {
			@Override
			public int compare(HashMap<String, String> a, HashMap<String, String> b) {
				return Long.valueOf(a.get("msg_time")).compareTo(Long.valueOf(b.get("msg_time")));
			}
		});
		updateUnread();
	}

	/**
	 * Drops the rows of the open conversation.
	 */
	public final void clear() {
		conversations.remove(friendId);
		updateUnread();
	}

	/**
	 * Marks the rows of the open conversation read.
	 */
	public final void clearUnread() {
		for (HashMap<String, String> row : rowsOf(friendId)) {
			row.put("msg_isread", "1");
		}
		updateUnread();
	}

	/**
	 * Recounts the unread rows after rows were marked read.
	 */
	public final void updateUnread() {
		int count = 0;
		for (Iterator<List<HashMap<String, String>>> itr = conversations.values().iterator(); itr.hasNext();) {
			for (HashMap<String, String> row : itr.next()) {
				if ("0".equals(row.get("msg_isread"))) {
					count++;
				}
			}
		}
		unreadCount = count;
	}

	/**
	 * True while any conversation has unread messages.
	 */
	public final boolean hasChanges() {
		return unreadCount > 0;
	}

	/**
	 * Unread messages of the conversation with id.
	 */
	public final int getUnreadCount(String id) {
		int count = 0;
		List<HashMap<String, String>> rows = conversations.get(id);
		if (rows != null) {
			for (HashMap<String, String> row : rows) {
				if ("0".equals(row.get("msg_isread"))) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Messages of the open conversation.
	 */
	public final int getCount() {
		List<HashMap<String, String>> rows = conversations.get(friendId);
		return rows == null ? 0 : rows.size();
	}

	/**
	 * Messages of all conversations.
	 */
	public final int size() {
		int size = 0;
		for (List<HashMap<String, String>> rows : conversations.values()) {
			size += rows.size();
		}
		return size;
	}

	public final Object getMessage(int position) {
		return row(position);
	}

	public final String getSenderId(int position) {
		return row(position).get("msg_sender");
	}

	public final int getMsgType(int position) {
		return Integer.parseInt(row(position).get("msg_type"));
	}

	public final String getTime(int position) {
		return row(position).get("msg_time");
	}

	public final String getContent(int position) {
		return row(position).get("msg_content");
	}
}
