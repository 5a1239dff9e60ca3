/*
 * A long press on a video asks for confirmation before deleting it. The dialog names the file, and
 * its OK button carries the position and item into MonitorVideoDeleteListener. Cancel gets no
 * listener.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

final class MonitorVideoItemLongClickListener implements AdapterView.OnItemLongClickListener {
    MonitorVideoItemLongClickListener(MonitorBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        CustomDialog customdialog = new CustomDialog(activity);
        MediaItem mediaitem = (MediaItem)activity.videoFiles.get(i);
        customdialog.setTitleText("\u5220\u9664\u89C6\u9891");
        customdialog.setMessage("\u786E\u5B9A\u8981\u5220\u9664\u89C6\u9891" + mediaitem.fileName + "?");
        customdialog.setPositiveButton(R.string.ok, new MonitorVideoDeleteListener(this, i, mediaitem));
        customdialog.setNegativeButton(R.string.cancel, null);
        customdialog.show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }

    final MonitorBrowserActivity activity;
}
