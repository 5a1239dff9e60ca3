/*
 * Closes the given CustomDialog when its button is clicked, with no other effect; the dialog is
 * fixed at construction, so one listener serves one dialog.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.dialog.CustomDialog;

final class DismissDialogClickListener implements View.OnClickListener {
    final IMClientActivity activity;
    private final CustomDialog dialog;

    DismissDialogClickListener(IMClientActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
