/*
 * Holds the views of one chat row so getView can rebind it without looking them up again; nameView
 * is set only for left-hand rows.
 */
package com.fenrirex.mergelife.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatMessageViewHolder
{
	ChatMessageViewHolder(ChatWindowActivity activity)
	{
		this.activity = activity;
	}

	TextView contentView;
	TextView nameView;
	ImageView headView;
	TextView timeView;
	final ChatWindowActivity activity;
}
