/*
 * When the update progress dialog is cancelled, shows a non-cancelable notice whose only button
 * hands off to UpdateCancelConfirmListener, which ends the login attempt and closes the
 * connectors.
 */
package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;

import com.fenrirex.mergelife.dialog.CustomDialog;

final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDownloadClickListener parent;

    UpdateCancelListener(UpdateDownloadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        CustomDialog cancelDialog = new CustomDialog(this.parent.activity);
        cancelDialog.setTitleText("\u7248\u672c\u66f4\u65b0");
        cancelDialog.setMessage("\u672a\u5b8c\u6210\u7248\u672c\u66f4\u65b0\n\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
        cancelDialog.setCancelable(false);
        // The confirm listener reaches LoginActivity through this listener's parent chain.
        cancelDialog.setPositiveButton("\u786e\u5b9a", new UpdateCancelConfirmListener(this));
        cancelDialog.show();
    }
}
