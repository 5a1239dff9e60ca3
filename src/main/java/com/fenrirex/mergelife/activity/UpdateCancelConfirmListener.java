package com.fenrirex.mergelife.activity;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;

import com.fenrirex.mergelife.app.IMClientApp;

final class UpdateCancelConfirmListener implements View.OnClickListener {
    final UpdateCancelListener parent;

    UpdateCancelConfirmListener(UpdateCancelListener parent) {
        this.parent = parent;
    }

    /**
     * Same teardown as CloseConnectorClickListener: animation, layout, loggingIn, connection. The
     * animation exists only once a login has started, not under the start-up check's dialog.
     */
    @Override
    public final void onClick(View v) {
        if (this.parent.parent.activity.loginDotsView != null)
            ((AnimationDrawable) this.parent.parent.activity.loginDotsView.getBackground()).stop();
        this.parent.parent.activity.setContentView(this.parent.parent.activity.loginView);
        this.parent.parent.activity.loggingIn = false;
        Log.d("LoginActivity", "close connector");
        IMClientApp.getInstance().getSession().shutdownConnectors();
    }
}
