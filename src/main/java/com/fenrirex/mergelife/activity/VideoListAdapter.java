/*
 * Shows an array of file names as a simple list with one video_list_item row per string, and keeps
 * a reference to the owning activity.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.fenrirex.mergelife.R;

final class VideoListAdapter extends ArrayAdapter {

	final MonitorVideoActivity	activity;

	public VideoListAdapter(MonitorVideoActivity activity, Context context,
			String[] files) {
		super(context, R.layout.video_list_item, files);
		this.activity = activity;
	}

}
