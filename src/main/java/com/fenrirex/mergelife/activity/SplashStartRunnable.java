/*
 * When run, starts AutoLoginTask on a new thread and passes it this runnable, through which it can
 * reach the splash activity.
 */
package com.fenrirex.mergelife.activity;

final class SplashStartRunnable implements Runnable {
    final SplashActivity activity;

    SplashStartRunnable(final SplashActivity splashActivity) {
        super();
        activity = splashActivity;
    }

    @Override
	public final void run() {
        new Thread(new AutoLoginTask(this)).start();
    }
}
