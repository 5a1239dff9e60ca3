/*
 * Closes the chat window when its back view is tapped, with no result and no throttle.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class ChatWindowBackListener implements View.OnClickListener {

	ChatWindowBackListener(ChatWindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

	final ChatWindowActivity activity;
}
