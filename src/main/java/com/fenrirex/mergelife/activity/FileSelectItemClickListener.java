/*
 * Handles a tap in the file picker list. A directory is opened in place through showDirectory, and
 * a file ends the picker with RESULT_OK and its path under the ChoosedFilePath extra.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrirex.mergelife.adapter.FileInfo;
import com.fenrirex.mergelife.adapter.FileListAdapter;

final class FileSelectItemClickListener implements AdapterView.OnItemClickListener
{
	FileSelectItemClickListener(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row is read from the adapter by position, so the list must be backed by a
		// FileListAdapter.
		FileInfo info = ((FileListAdapter)parent.getAdapter()).getFile(position);
		if (info.isDirectory()) {
			FileSelectActivity.showDirectory(this.activity, info.getFilePath());
		} else {
			Intent intent = new Intent();
			intent.putExtra("ChoosedFilePath", info.getFilePath());
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
		}
	}

	final FileSelectActivity activity;
}
