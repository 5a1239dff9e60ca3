/*
 * Opens a tapped image by joining imageDir and the item's file name directly, with no separator
 * added, and passing that path to openImage.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;

final class MonitorImageItemClickListener implements AdapterView.OnItemClickListener {
    MonitorImageItemClickListener(MonitorBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.openImage(activity.imageDir + ((MediaItem)activity.imageFiles.get(i)).fileName);
    }

    final MonitorBrowserActivity activity;
}
