/*
 * Opens the message history for the current chat on a tap, passing the friend id, name and troop
 * flag.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class MsgRecordClickListener extends ThrottledClickListener {

	MsgRecordClickListener(ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (ClickThrottle.checkRapidAction()) {
			return;
		}

		Log.d("ChatWindowActivity", "enter MsgRecordActivity");

		Intent intent = new Intent(this.activity, MsgRecordActivity.class);
		intent.putExtra("friend_id", activity.friendId);
		intent.putExtra("friend_name", activity.friendName);
		intent.putExtra("isTroop", activity.isTroop);
		// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing on the chat window, and
		// request code 20 identifies the result in onActivityResult.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

		this.activity.startActivityForResult(intent, 20);
	}

	final ChatWindowActivity activity;
}
