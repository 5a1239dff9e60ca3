/*
 * Confirm-button handler for the delete-session dialog; it asks the recent-chat activity to remove
 * the row at the position captured when the dialog was opened.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class DeleteSessionConfirmListener implements View.OnClickListener {
	final RecentChatItemLongClickListener owner;

	private final int position;

	DeleteSessionConfirmListener(RecentChatItemLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		this.owner.activity.removeItem(this.position);
	}
};
