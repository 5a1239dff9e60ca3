/*
 * Moves the file picker up one directory when the parent view is tapped.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import java.io.File;

final class FileSelectParentListener implements View.OnClickListener {
	FileSelectParentListener(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// Plain string equality stops the climb at rootPath, so both paths must be written the
		// same way for the stop to take effect.
		if (!this.activity.currentPath.equals(this.activity.rootPath)) {
			File file = new File(this.activity.currentPath);
			String parentPath = file.getParent();
			FileSelectActivity.showDirectory(this.activity, parentPath);
		}
	}

	final FileSelectActivity activity;
}
