/*
 * Opens the chat window for the tapped recent-chat row, passing the target id, a display name and
 * the group flag as intent extras.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * 聊天会话列表项被点击的事件监听接口实现类。
 * 
 *
 */
final class RecentChatItemClickListener implements AdapterView.OnItemClickListener {

	final RecentChatActivity	activity;

	/**
	 * 监听器连接指定的聊天会话列表页面。
	 * 
	 * @param activity
	 */
	RecentChatItemClickListener(RecentChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String chatId = this.activity.adapter.getFriendId(position);
		Log.d("RecentChatActivity", "聊天对象：" + chatId);
		Intent intent = new Intent(this.activity, ChatWindowActivity.class);
		intent.putExtra("friend_id", chatId);
		// For a group chat the name is the one stored with the session. For a friend it comes from
		// the client session, except that ids flagged by UiUtils.isSpecialCode are titled as
		// system messages.
		String chatName = null;
		boolean isTroop = activity.adapter.isTroop(position);
		if (!isTroop){
			if (com.fenrirex.mergelife.common.UiUtils.isSpecialCode(chatId)) {
				chatName = "系统消息";
			}
			else {
				chatName = this.activity.getClientSession().getFriendName(chatId);
			}
		}
		else{
			chatName = this.activity.adapter.getFriendName(position);
		}
		Log.d("RecentChatActivity", "名称：" + chatName);
		intent.putExtra("friend_name", chatName);
		
		intent.putExtra("isTroop", isTroop);

		this.activity.startActivity(intent);
	}
}
