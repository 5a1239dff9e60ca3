/*
 * Appends the tapped face's text to the chat input and closes the popup.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenrirex.mergelife.chat.ChatTextUtil;

final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	EmojiItemClickListener(ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Grid cells at or past getFaceCount are ignored and leave the popup open.
		if (position < activity.emotionAdapter.getFaceCount()) {
			activity.emotionPopup.dismiss();
			this.activity.msgEdit
					.append(ChatTextUtil.emojiTexts[position]);
		}
	}

	final ChatWindowActivity activity;
}
