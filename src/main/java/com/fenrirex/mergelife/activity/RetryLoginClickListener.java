package com.fenrirex.mergelife.activity;

import android.view.View;

final class RetryLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RetryLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Goes on with the pending login result, without starting any update service.
     */
    @Override
    public final void onClick(View v) {
        this.activity.handleLoginResult();
    }
}
