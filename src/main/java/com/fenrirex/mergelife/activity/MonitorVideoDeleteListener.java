/*
 * Deletes a video once its deletion is confirmed. It removes the entry at the position captured at
 * long-press time from videoFiles, refreshes the list, and then deletes the captured item's file
 * inside videoDir.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import java.io.File;

final class MonitorVideoDeleteListener implements View.OnClickListener {
    MonitorVideoDeleteListener(MonitorVideoItemLongClickListener listener, int i, MediaItem mediaitem) {
        this.listener = listener;
        position = i;
        item = mediaitem;
    }

    @Override
    public final void onClick(View view) {
        // Removal is by index, so it relies on videoFiles not having shifted since the dialog
        // opened.
        listener.activity.videoFiles.remove(position);
        listener.activity.videoAdapter.notifyDataSetChanged();
        (new File(listener.activity.videoDir, item.fileName)).delete();
    }

    private final int position;
    private final MediaItem item;
    final MonitorVideoItemLongClickListener listener;
}
