package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class ModifyInfoDatePickerListener extends ThrottledClickListener {
    ModifyInfoDatePickerListener(ModifyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Taps that ClickThrottle flags as rapid are ignored. Otherwise the date dialog is shown.
        if(!ClickThrottle.checkRapidAction())
        {
            activity.showDialog(ModifyInfoActivity.DATE_DIALOG_ID);
        }
    }

    final ModifyInfoActivity activity;
}
