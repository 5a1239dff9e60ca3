/*
 * Answers a friend request from the dialog built by FriendRequestClickListener. The chosen index
 * decides between an accept and a reject request. Either request goes from the current account to
 * the stored sender id on the session's main connector.
 */
package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;

import com.fenrirex.mergelife.request.FriendRejectRequest;
import com.fenrirex.mergelife.request.FriendAcceptRequest;

final class FriendRequestChoiceListener implements DialogInterface.OnClickListener {
	FriendRequestChoiceListener(FriendRequestClickListener listener, String senderId) {
		this.listener = listener;
		this.friendId = senderId;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Choice 0 sends a FriendAcceptRequest with "1". Any other index sends a FriendRejectRequest.
		if (which == 0) {
			FriendAcceptRequest request = new FriendAcceptRequest(this.listener.adapter.activity
					.getClientSession().getAccount().getId(), this.friendId,
					"1", "");

			this.listener.adapter.activity.dispatch(
					this.listener.adapter.activity.getClientSession().getMainConnector(), request);
		} else {
			FriendRejectRequest request = new FriendRejectRequest(this.listener.adapter.activity
					.getClientSession().getAccount().getId(), this.friendId);

			this.listener.adapter.activity.dispatch(
					this.listener.adapter.activity.getClientSession().getMainConnector(), request);
		}

		// The dialog closes after either choice, so one tap on a list item both answers the
		// request and dismisses the dialog.
		dialog.dismiss();
	}
	
	private final String friendId;
	final FriendRequestClickListener listener;
}
