/*
 * Opens InfoActivity for the chat's friend id when the info view is tapped.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class ChatWindowInfoListener implements View.OnClickListener {
	
	ChatWindowInfoListener(ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, InfoActivity.class);
		intent.putExtra("account", this.activity.friendId);
		// The isTroop extra is only put for troops, so the reader needs false as its default.
		if (activity.isTroop) {
			intent.putExtra("isTroop", true);
		}
		
		this.activity.startActivity(intent);
	}

	final ChatWindowActivity activity;
}
