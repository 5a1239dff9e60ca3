/*
 * Handles the "update in background" choice of LoginActivity's update prompt. It starts
 * UpdateService with the update URL and then resumes login without waiting for the download.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.service.UpdateService;

final class BackgroundUpdateClickListener implements View.OnClickListener {
    final LoginActivity activity;
    private final String url;

    BackgroundUpdateClickListener(LoginActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // Starts the service with updatetype 0, then goes on with the pending login at once.
        Intent updateService = new Intent(this.activity, UpdateService.class);
        updateService.putExtra("updatetype", 0);
        // url is the value given to the constructor and goes to the service unchanged.
        updateService.putExtra("updateURL", this.url);
        this.activity.startService(updateService);
        this.activity.handleLoginResult();
    }
}
