/*
 * Opens a one-to-one chat for the tapped friend in the expandable friends list.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenrirex.mergelife.model.SimpleAccount;

final class FriendsChildClickListener implements
		ExpandableListView.OnChildClickListener {
	FriendsChildClickListener(FriendsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView listView, View view,
			int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(this.activity, ChatWindowActivity.class);
		// The friend is looked up in the session by group and child position, so the session's
		// list must match what the list shows.
		SimpleAccount friend = activity.getClientSession().getFriendAt(
				groupPosition, childPosition);
		intent.putExtra("friend_id", friend.getId());
		intent.putExtra("friend_name", friend.getName());
		intent.putExtra("isTroop", false);

		activity.startActivity(intent);
		// Returning false reports the click as unhandled to ExpandableListView.
		return false;
	}

	final FriendsListActivity activity;
}
