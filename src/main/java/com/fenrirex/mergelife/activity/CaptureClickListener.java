/*
 * Takes a snapshot from the monitor's player, but only while the monitor is in Success state and
 * only after checking free storage.
 */
package com.fenrirex.mergelife.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class CaptureClickListener extends ThrottledClickListener {

    final HomeMonitorActivity monitor;

    CaptureClickListener(HomeMonitorActivity activity) {
        monitor = activity;
    }

    public void onClick(View v) {
        if (monitor.status == MonitorState.Success) {
            long freeSize = FileUtils.getAvailableStorage();
            // 1024 * 1024 is 1 MiB, and at or below it capture is refused. For example, 800 KiB
            // free shows the refusal toast and takes no picture.
            if (freeSize <= 1024 * 1024) {
                Toast.makeText(monitor, "存储空间已不足，无法拍摄",
                        Toast.LENGTH_LONG).show();
            } else {
                // Above 1 MiB and up to 5 MiB, the warning toast is shown but capture still goes
                // ahead.
                if (freeSize <= (5 * 1024 * 1024)) {
                    Toast.makeText(monitor,
                            "存储空间已不多，为避免影响正常使用，请及时清理",
                            Toast.LENGTH_LONG).show();
                }
                Log.d("HomeMonitorActivity", "Capture");
                // playCaptureSound runs only when Capture reports success.
                if (monitor.player.Capture()) {
                    monitor.playCaptureSound();
                }
            }
        }
    }
}
