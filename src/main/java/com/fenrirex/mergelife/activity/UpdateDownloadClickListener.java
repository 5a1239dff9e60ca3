/*
 * Starts downloading an update: it replaces LoginActivity's static progressDialog with a new
 * horizontal one, which LoginHandler later advances from progress messages, and starts
 * UpdateService with the download URL.
 */
package com.fenrirex.mergelife.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.service.UpdateService;

final class UpdateDownloadClickListener implements View.OnClickListener {
    final LoginActivity activity;
    private final String url;

    UpdateDownloadClickListener(LoginActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        LoginActivity.progressDialog = new ProgressDialog(this.activity);
        LoginActivity.progressDialog.setTitle("\u6b63\u5728\u4e0b\u8f7d\u6700\u65b0\u7248\u672c....");
        // A bar driven by setProgress.
        LoginActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        LoginActivity.progressDialog.setCanceledOnTouchOutside(false);
        // With cancelling by back key and by outside touch both off, the cancel listener below
        // fires only when code cancels the dialog.
        LoginActivity.progressDialog.setCancelable(false);
        LoginActivity.progressDialog.show();
        LoginActivity.progressDialog.setOnCancelListener(new UpdateCancelListener(this));
        Intent updateService = new Intent(this.activity, UpdateService.class);
        // updatetype 1 here, 0 in the background update listener.
        updateService.putExtra("updatetype", 1);
        updateService.putExtra("updateURL", this.url);
        this.activity.startService(updateService);
    }
}
