/*
 * Asks for confirmation before the alarm log is cleared. A click builds a caution dialog carrying
 * the clear-alarm message. Its OK button hands off to AlarmLogClearConfirmListener and its Cancel
 * button gets no listener of its own.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

final class AlarmLogClearListener implements View.OnClickListener {
    AlarmLogClearListener(AlarmLogActivity alarmlogactivity) {
       activity = alarmlogactivity;
    }

    @Override
    public final void onClick(View view) {
        CustomDialog customdialog = new CustomDialog(activity);
        customdialog.setTitle(R.string.caution);
        customdialog.setClearAlarmMessage();
        customdialog.setPositiveButton(R.string.ok, new AlarmLogClearConfirmListener(this));
        customdialog.setNegativeButton(R.string.cancel, null);
        // Nothing is cleared at this point; clearing waits for the OK press.
        customdialog.show();
    }

    final AlarmLogActivity activity;
}
