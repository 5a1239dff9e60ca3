/*
 * Closes a TitleBarActivity when its title-bar back view is tapped.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class TitleBarBackListener implements View.OnClickListener {
	TitleBarBackListener(TitleBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		this.activity.finish();
	}
	
	final TitleBarActivity activity;
}
