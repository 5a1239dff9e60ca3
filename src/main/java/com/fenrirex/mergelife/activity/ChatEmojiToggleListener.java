/*
 * Opens or closes the chat window's emotion popup on a tap, ignoring taps that ClickThrottle
 * reports as too rapid.
 */
package com.fenrirex.mergelife.activity;

import android.view.Gravity;
import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class ChatEmojiToggleListener extends ThrottledClickListener {
	ChatEmojiToggleListener(ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (ClickThrottle.checkRapidAction()) {
			return;
		}

		if (activity.emotionPopup != null && activity.emotionPopup.isShowing()) {
			activity.emotionPopup.dismiss();
		} else {
			// The grid is scrolled back to its first face before the popup opens, centered over
			// the whole window.
			activity.emotionGrid.setSelection(0);
			activity.emotionPopup.showAtLocation(
					activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	final ChatWindowActivity activity;
}
