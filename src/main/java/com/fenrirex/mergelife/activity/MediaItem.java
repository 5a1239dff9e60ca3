/*
 * Describes one image or video entry in the monitor browser: its file name, time, media type and a
 * thumbnail that is held only weakly.
 */
package com.fenrirex.mergelife.activity;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

final class MediaItem {
    MediaItem(MonitorBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when no thumbnail was ever set or the garbage collector has reclaimed it;
     * adapters take null as a cue to request a reload.
     */
    public final Bitmap getBitmap() {
        if(bitmapRef != null && bitmapRef.get() != null)
            return (Bitmap)bitmapRef.get();
        else
            return null;
    }

    String fileName;
    long timestamp;
    WeakReference bitmapRef;
    int mediaType;
    final MonitorBrowserActivity activity;
}
