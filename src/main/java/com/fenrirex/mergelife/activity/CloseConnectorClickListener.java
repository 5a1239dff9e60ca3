package com.fenrirex.mergelife.activity;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;

import com.fenrirex.mergelife.app.IMClientApp;

final class CloseConnectorClickListener implements View.OnClickListener {
    final LoginActivity activity;

    CloseConnectorClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels a running connect: stops the animation, restores the login layout, clears
     * loggingIn, then closes the session connection.
     */
    @Override
    public final void onClick(View v) {
        ((AnimationDrawable) this.activity.loginDotsView.getBackground()).stop();
        this.activity.setContentView(this.activity.loginView);
        this.activity.loggingIn = false;
        Log.d("LoginActivity", "close connector");
        IMClientApp.getInstance().getSession().shutdownConnectors();
    }
}
