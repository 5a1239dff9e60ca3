/*
 * Replays a custom alarm ring on each completion until it has played 100000 times, then stops
 * vibration and releases the app's shared player.
 */
package com.fenrirex.mergelife.app;

import android.media.MediaPlayer;

/** 报警声音监听器 */
final class AlarmSoundListener implements MediaPlayer.OnCompletionListener {
	final IMClientApp app;
	private final int repeatCount;
	
	AlarmSoundListener(IMClientApp app) {
		this.app = app;
		this.repeatCount = 100000;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (app.playCount < repeatCount - 1) {
			app.playCount++;
			app.mediaPlayer.start();
		} else {
			app.playCount = 0;
			if (app.vibrator != null) {
				app.vibrator.cancel();
			}
			app.mediaPlayer.release();
			// Nulling it lets chat sounds play again.
			app.mediaPlayer = null;
		}
	}
}
