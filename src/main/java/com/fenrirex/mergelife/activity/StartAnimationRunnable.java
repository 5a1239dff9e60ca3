/*
 * Starts the login dots animation when run; loginDotsView's background must be an
 * AnimationDrawable or the cast throws.
 */
package com.fenrirex.mergelife.activity;

import android.graphics.drawable.AnimationDrawable;

final class StartAnimationRunnable implements Runnable {
    final LoginActivity activity;

    StartAnimationRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((AnimationDrawable) this.activity.loginDotsView.getBackground()).start();
    }
}
