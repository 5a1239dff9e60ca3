/*
 * Shows a two-item single-choice dialog for a friend request, ignoring rapid taps. Picking an item
 * hands the choice to FriendRequestChoiceListener with the sender id captured when the row was
 * bound.
 */
package com.fenrirex.mergelife.activity;

import android.app.AlertDialog;
import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class FriendRequestClickListener extends ThrottledClickListener {
	FriendRequestClickListener(ChatMessageAdapter adapter, String senderId) {
		this.adapter = adapter;
		this.friendId = senderId;
	}

	@Override
	public final void onClick(View v) {
		if (ClickThrottle.checkRapidAction()) {
			return;
		}

		String items[] = new String[] { "\u63A5\u53D7", "\u62D2\u7EDD" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
		builder.setTitle("\u6DFB\u52A0\u597D\u53CB\u8BF7\u6C42");
		builder.setIcon(android.R.drawable.ic_dialog_info);
		// Index 0 is preselected and lines up with the accept branch of
		// FriendRequestChoiceListener; the negative button only closes the dialog.
		builder.setSingleChoiceItems(items, 0,
				new FriendRequestChoiceListener(this, this.friendId));
		builder.setNegativeButton("\u53D6\u6D88", null);

		builder.show();
	}

	private final String friendId;
	final ChatMessageAdapter adapter;
}
