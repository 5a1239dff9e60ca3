/*
 * Caches the four text views of one recent-chat row so RecentChatAdapter can refill recycled rows
 * without looking them up again.
 */
package com.fenrirex.mergelife.activity;

import android.widget.TextView;

final class RecentChatViewHolder {
	final RecentChatActivity activity;

	TextView targetText;

	TextView unreadText;

	TextView timeText;

	TextView contentText;

	RecentChatViewHolder(RecentChatActivity activity) {
		this.activity = activity;
	}
};
