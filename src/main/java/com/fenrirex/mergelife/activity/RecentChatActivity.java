/*
 * Displays the recent-conversation list and updates it as chat messages arrive. onCreate publishes
 * the running instance through a static field, binds a RecentChatAdapter and registers with the
 * application as a message listener; onDestroy undoes both. accept receives each message as a
 * HashMap, resolves a display name for the conversation and hands the map to the adapter.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.listener.ChatMessageListener;
import com.fenrirex.mergelife.model.SimpleAccount;
import com.fenrirex.mergelife.model.Troop;

import java.util.HashMap;

/**
 * 该类是显示最近消息列表对象
 * 
 */
public class RecentChatActivity
		extends MenuActivity
		implements ChatMessageListener {

	RecentChatAdapter adapter;
	IMClientApp app;

	ListView chatList;
	TextView emptyView;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no list
	 * screen is alive.
	 */
	private static RecentChatActivity instance;


	public static RecentChatActivity getInstance() {
		return instance;
	}

	public final void removeItem(int position) {
		adapter.removeAt(position);
	}

	@Override
	public final void accept(Object data) {

		String friendName = null;
		HashMap msg = (HashMap) data;
		// msg_istroop holds a numeric string, "0" for a one-to-one chat; a non-numeric value makes
		// parseInt throw.
		int isTroop = Integer.parseInt((String) msg.get("msg_istroop"));

		if (isTroop == 0) {
			// 如果是特殊的ID则将名字直接写为 "系统消息"
			String receiverId = (String) msg.get("msg_friend");
			if (UiUtils.isSpecialCode(receiverId)) {
				friendName = "系统消息";
			}
			// 不是一个带特殊标记的ID， 来自正常的用户ID
			else {
				// 名字改为自己
				if (getClientSession().getAccount().getId().equals(receiverId)) {
					friendName = getClientSession().getAccount().getName();
				}
				// 名字改为好友的名字
				else {
					SimpleAccount friend = getClientSession().findFriend(receiverId);
					if (friend != null) {
						friendName = friend.getName();
					}
				}

			}
		} else {
			String troopId = (String) msg.get("msg_friend");
			Troop troop = getClientSession().findTroop(troopId);
			if (troop != null) {
				friendName = troop.getName();
			}
		}

		// friendName stays null when the friend or group is not in the session, and is stored as
		// null.
		msg.put("msg_name", friendName);
		adapter.updateLastMessage(msg);
		adapter.notifyDataSetChanged();
	}

	public final void refreshChat(boolean isTroop, String id) {
		adapter.refreshSection(isTroop, id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recent_chat_list);

		instance = this;
		app = (IMClientApp) getApplication();

		chatList = (ListView) findViewById(R.id.recentChatList);
		emptyView = (TextView) findViewById(android.R.id.empty);

		adapter = new RecentChatAdapter(this, this);
		chatList.setAdapter(adapter);

		app.addListener(RecentChatActivity.this);

		chatList
				.setOnItemClickListener(new RecentChatItemClickListener(
						RecentChatActivity.this));
		chatList
				.setOnItemLongClickListener(new RecentChatItemLongClickListener(
						RecentChatActivity.this));

	}

	protected void onDestroy() {
		super.onDestroy();

		app.removeListener(RecentChatActivity.this);
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// back键不在此处理
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false leaves the back key unconsumed by this activity and skips the
			// superclass handling.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// Refreshes the rows each time the screen becomes visible again.
		adapter.notifyDataSetChanged();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
