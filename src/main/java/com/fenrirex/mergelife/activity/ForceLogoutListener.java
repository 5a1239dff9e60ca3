/*
 * Returns the user to the login screen after a forced logout.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.app.ActivityStack;

final class ForceLogoutListener implements View.OnClickListener {

	ForceLogoutListener(ForceLogoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP before ActivityStack closes the
		// other activities and this one finishes.
		Intent intent = new Intent(this.activity, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
		ActivityStack.getInstance().finishAll();
		this.activity.finish();
	}

	final ForceLogoutActivity activity;
}
