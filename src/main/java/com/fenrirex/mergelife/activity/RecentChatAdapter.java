/*
 * Backs the recent-chat list. Sessions live in messageMap, keyed by a friend_ or troop_ prefix
 * plus the id, while order holds the same keys newest first. Every list position is looked up
 * through order to reach that session's info map. updateLastMessage moves a session to the top,
 * removeAt drops it from both structures, and getCount also switches the activity's empty view on
 * or off. Each row is drawn from the stored map fields plus the unread count held by the client
 * session.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.DateUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

final class RecentChatAdapter extends BaseAdapter {

	/**
	 * 当前所在的页面。
	 */
	final RecentChatActivity	activity;

	Context						context;

	/**
	 * 当前所有的聊天会话信息。
	 */
	LinkedHashMap				messageMap;

	/**
	 * Keys of messageMap in display order, most recent at index 0; a key appears once because
	 * updateLastMessage removes it before adding it again.
	 */
	LinkedList					order;

	/**
	 * 创建一个适配器。
	 * 
	 * @param activity
	 */
	public RecentChatAdapter(RecentChatActivity activity, Context ctx) {
		this.activity = activity;
		this.context = ctx;
		this.messageMap = new LinkedHashMap();
		this.order = new LinkedList();
	}

	public final String getFriendId(int position) {
		String key = (String) order.get(position);
		return (String) ((HashMap) messageMap.get(key)).get("msg_friend");
	}

	/**
	 * The info map is expected to hold string values under msg_friend, msg_istroop, msg_name,
	 * msg_time and msg_content, which the other methods read by casting.
	 */
	public final void updateLastMessage(HashMap info) {
		String id = (String) info.get("msg_friend");

		Log.d("RecentChatActivity", "setLastMsg id:" + id);

		String hashKey = "";
		
		// msg_istroop is a numeric string in which any non-zero value marks a group chat; a
		// non-numeric value throws NumberFormatException.
		boolean isTroop = (Integer.parseInt((String) info.get("msg_istroop"))!=0);
		//判断是否是群聊
		if (!isTroop){
			// The prefix keeps a friend and a group with the same id apart: id 42 gives friend_42
			// or troop_42.
			hashKey = "friend_" + id;
		}
		else{
			hashKey = "troop_" + id;
		}

		// This remove matches by value, so an older entry for the key is dropped wherever it is.
		// The put below then replaces any older info map. Observers are not notified here, so
		// refreshSection or another notify call is needed before the list shows the change.
		order.remove(hashKey);
		order.add(0, hashKey);

		messageMap.put(hashKey, info);
	}

	/**
	 * Redraws the whole list by notifying observers.
	 */
	public final void refreshSection(boolean isTroop,String id) {
		String hashKey = "";
		if (isTroop){
			hashKey = "troop_" + id;
		}
		else{
			hashKey = "friend_" + id;
		}
		notifyDataSetChanged();
	}
	
	public final String getFriendName(int position) {
		String key = (String) order.get(position);
		
		return (String) ((HashMap) messageMap.get(key)).get("msg_name");
	}
	public final boolean isTroop(int position){
		String key = (String) order.get(position);
		return (Integer.parseInt((String) ((HashMap) messageMap.get(key)).get("msg_istroop"))!=0);
	}
	
	/**
	 * The key is read before removal so the map entry can be found; remove(int) on order removes
	 * by index.
	 */
	public final void removeAt(int position) {
		String key = (String) order.get(position);

		messageMap.remove(key);
		order.remove(position);

		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// ListView calls getCount whenever it refreshes, so this also keeps the empty view in
		// step: it is shown when there are no sessions and hidden otherwise.
		int count = order.size();

		if (count == 0) {
			if (activity.emptyView.getVisibility() == View.GONE)
				activity.emptyView.setVisibility(View.VISIBLE);
		}
		else {
			if (activity.emptyView.getVisibility() == View.VISIBLE)
				activity.emptyView.setVisibility(View.GONE);
		}

		return count;
	}

	@Override
	public final Object getItem(int position) {
		return order.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RecentChatViewHolder vh = null;
		View theView = null;
		// A new row is inflated and its four TextViews are cached in the tag; a recycled row
		// reuses its cached holder.
		if (convertView == null) {
			vh = new RecentChatViewHolder(this.activity);
			theView = LayoutInflater.from(context).inflate(R.layout.recent_chat_list_item, null);

			vh.targetText = (TextView) theView.findViewById(R.id.lastMsgTarget);
			vh.unreadText = (TextView) theView.findViewById(R.id.unreadMsg);
			vh.timeText = (TextView) theView.findViewById(R.id.lastMsgTime);
			vh.contentText = (TextView) theView.findViewById(R.id.lastMsg);
			theView.setTag(vh);
		}
		else {
			vh = (RecentChatViewHolder) convertView.getTag();
			theView = convertView;
		}

		String key = (String) order.get(position);

		String targetName = (String) ((HashMap) messageMap.get(key)).get("msg_name");

		// Falls back to the raw id when no name is stored.
		if (targetName == null)
			vh.targetText.setText((CharSequence) ((HashMap) messageMap.get(key)).get("msg_friend"));

		else
			vh.targetText.setText(targetName);

		// The unread count comes from the client session rather than the stored map, so it is
		// current each time the row is drawn.
		int unreadCount = this.activity.getClientSession().countFor(isTroop(position), (String) ((HashMap) messageMap.get(key)).get("msg_friend"));

		// Both branches set visibility because a recycled row may carry the badge state of another
		// session.
		if (unreadCount == 0) {
			vh.unreadText.setVisibility(View.GONE);
		}
		else {
			vh.unreadText.setText("" + unreadCount);
			vh.unreadText.setVisibility(View.VISIBLE);
		}

		long timeStamp = Long.parseLong((String) ((HashMap) messageMap.get(key)).get("msg_time"));

		String lastTime = "";

		// A message from today shows only its time of day; an older one shows only its date.
		if (DateUtils.isToday(timeStamp)) {
			lastTime = DateUtils.formatMillis(timeStamp, "kk:mm");
		}
		else {
			lastTime = DateUtils.formatMillis(timeStamp, "yyyy-MM-dd");
		}

		vh.timeText.setText(lastTime);

		vh.contentText.setText(com.fenrirex.mergelife.chat.ChatTextUtil.formatContent(this.context, (String) ((HashMap) messageMap.get(key)).get("msg_content")));

		return theView;
	}
}
