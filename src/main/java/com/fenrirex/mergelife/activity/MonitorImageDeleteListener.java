/*
 * Deletes an image once its deletion is confirmed. It removes the entry at the position captured
 * at long-press time from imageFiles, refreshes the grid, and then deletes the captured item's
 * file inside imageDir.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import java.io.File;

final class MonitorImageDeleteListener implements View.OnClickListener {
    MonitorImageDeleteListener(MonitorImageItemLongClickListener listener, int i, MediaItem mediaitem) {
        this.listener = listener;
        position = i;
        item = mediaitem;
    }

    @Override
    public final void onClick(View view) {
        // Removal is by index, so it relies on imageFiles not having shifted since the dialog
        // opened.
        listener.activity.imageFiles.remove(position);
        listener.activity.imageAdapter.notifyDataSetChanged();
        (new File(listener.activity.imageDir, item.fileName)).delete();
    }

    private final int position;
    private final MediaItem item;
    final MonitorImageItemLongClickListener listener;
}
