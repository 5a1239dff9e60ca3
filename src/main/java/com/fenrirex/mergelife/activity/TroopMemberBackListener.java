/*
 * Closes the troop member screen when its back view is tapped.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class TroopMemberBackListener implements View.OnClickListener {
	
	TroopMemberBackListener(TroopMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		this.activity.finish();
	}

	final TroopMemberActivity activity;
}
