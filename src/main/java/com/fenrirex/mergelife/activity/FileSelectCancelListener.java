package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * Ends the file picker as cancelled.
 */
final class FileSelectCancelListener implements View.OnClickListener {
	FileSelectCancelListener(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// 0 is Activity.RESULT_CANCELED, and no data is returned.
		this.activity.setResult(0);
		this.activity.finish();
	}

	final FileSelectActivity activity;
}
