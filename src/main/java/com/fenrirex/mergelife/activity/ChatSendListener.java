/*
 * Sends the text in the chat input box on a tap. It sanitizes the text, fills the activity's
 * shared msgStore and sends it as a troop or single chat. It then clears the input, refreshes the
 * list and stores the message in the record.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.chat.ChatTextUtil;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class ChatSendListener extends ThrottledClickListener {
	ChatSendListener(ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		if (ClickThrottle.checkRapidAction()) {
			return;
		}

		String msgText = this.activity.msgEdit.getText().toString();

		msgText = ChatTextUtil.sanitize(msgText);

		// Nothing is sent when sanitizing leaves an empty string.
		if (msgText.equals("")) {
			return;
		}

		this.activity.msgStore.friendId = activity.friendId;
		this.activity.msgStore.senderId = activity.getClientSession()
				.getAccount().getId();
		this.activity.msgStore.selfId = activity.getClientSession()
				.getAccount().getId();
		this.activity.msgStore.isSend = true;
		this.activity.msgStore.isRead = true;
		this.activity.msgStore.time = System.currentTimeMillis();
		this.activity.msgStore.isTroop = activity.isTroop;
		this.activity.msgStore.msg = msgText;
		// Both the type code stored with the message and the send call follow isTroop.
		if (this.activity.isTroop) {
			this.activity.msgStore.msgType = 0x82;
			this.activity.sendGroupChat(this.activity.getClientSession()
					.getAccount().getId(), this.activity.friendId, msgText);
		} else {
			this.activity.msgStore.msgType = 0x1e;
			this.activity.sendSingleChat(activity.getClientSession()
					.getAccount().getId(), activity.friendId, msgText);
		}
		this.activity.msgEdit.setText("");
		
		// Listeners are told first, then the adapter refreshes and the list scrolls to its last
		// row so the new message is in view.
		this.activity.getClientApp().notifyListeners(this.activity.msgStore);
		this.activity.msgAdapter.notifyDataSetChanged();
		this.activity.msgList.setSelection(this.activity.msgList.getAdapter().getCount() - 1);
		this.activity.msgRecord.insertMessage(this.activity.msgStore);
		
		// History button
		if (this.activity.historyButton.getVisibility() != View.VISIBLE) {
			this.activity.historyButton.setVisibility(View.VISIBLE);
		}


	}

	final ChatWindowActivity activity;

}
