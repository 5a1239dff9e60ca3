/*
 * Ends the file picker with RESULT_CANCELED when its cancel view is tapped.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.view.View;

final class FileSelectCancelListener implements View.OnClickListener {
	FileSelectCancelListener(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// No data is returned.
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
	}

	final FileSelectActivity activity;
}
