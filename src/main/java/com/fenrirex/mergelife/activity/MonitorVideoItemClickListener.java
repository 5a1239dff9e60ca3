/*
 * Plays a tapped video by joining videoDir and the item's file name directly, with no separator
 * added, and passing that path to playVideo. Each tap is also logged.
 */
package com.fenrirex.mergelife.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class MonitorVideoItemClickListener implements AdapterView.OnItemClickListener {
    MonitorVideoItemClickListener(MonitorBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Log.d("MonitorBrowserActivity", "mListView.setOnItemClickListener");
        activity.playVideo(activity.videoDir + ((MediaItem)activity.videoFiles.get(i)).fileName);
    }

    final MonitorBrowserActivity activity;
}
