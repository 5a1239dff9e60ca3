/*
 * Flips listShown when the list animation ends, so the flag keeps its old value while the
 * animation runs. Start and repeat events are ignored.
 */
package com.fenrirex.mergelife.activity;

import android.view.animation.Animation;

final class MonitorVideoAnimationListener implements Animation.AnimationListener {
    MonitorVideoAnimationListener(MonitorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.listShown = !activity.listShown;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    final MonitorVideoActivity activity;
}
