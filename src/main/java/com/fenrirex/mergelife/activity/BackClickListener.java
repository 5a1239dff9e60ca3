/*
 * Click handler for the registration screen that closes it by finishing the activity, without
 * setting any result.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	BackClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}

};
