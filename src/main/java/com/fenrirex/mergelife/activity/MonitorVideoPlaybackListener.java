/*
 * Handles taps in the playback file list. While the list is shown, a tap starts, switches or stops
 * playback and marks the tapped row. Every tap except one that stops the playing row also toggles
 * the list.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;

final class MonitorVideoPlaybackListener implements AdapterView.OnItemClickListener {
    MonitorVideoPlaybackListener(MonitorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if(activity.listShown)
        {
            // A null selectedRow means no row is selected. Tapping the selected
            // row while it is not playing falls through and plays it again.
            if(activity.selectedRow != null)
                if(activity.selectedRow == view)
                {
                    // tapping the playing entry again stops playback
                    if(activity.player.isFilePlaying())
                    {
                        // Tapping the row that is playing stops it and sleeps 50 ms on this
                        // thread. It then clears the selection and returns without toggling the
                        // list.
                        activity.player.StopPlayer();
                        try
                        {
                            Thread.sleep(50L);
                        }
                        catch(InterruptedException interruptedexception)
                        {
                            interruptedexception.printStackTrace();
                        }
                        activity.selectedRow.setSelected(false);
                        activity.selectedRow = null;
                        return;
                    }
                } else
                {
                    // When a different row is tapped, the current playback is stopped and its row
                    // deselected before the new row plays.
                    activity.player.StopPlayer();
                    try
                    {
                        Thread.sleep(50L);
                    }
                    catch(InterruptedException interruptedexception1)
                    {
                        interruptedexception1.printStackTrace();
                    }
                    activity.selectedRow.setSelected(false);
                }
            activity.selectedRow = view;
            activity.selectedRow.setSelected(true);
            // The path joins playbackDir directly with fileNames[i], so i must index fileNames in
            // the same order as the list rows.
            activity.player.playFile(activity.playbackDir + activity.fileNames[i]);
        }
        activity.toggleFileList();
    }

    final MonitorVideoActivity activity;
}
