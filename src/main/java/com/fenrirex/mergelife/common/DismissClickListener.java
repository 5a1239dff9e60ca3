/*
 * Handles the throttle warning's button: it clears ClickThrottle.warningShown before dismissing,
 * so the next rapid action can warn again.
 */
package com.fenrirex.mergelife.common;

import android.view.View;
import com.fenrirex.mergelife.dialog.CustomDialog;

final class DismissClickListener implements View.OnClickListener {
    private final CustomDialog dialog;

    DismissClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ClickThrottle.warningShown = false;
        dialog.dismiss();
    }
}
