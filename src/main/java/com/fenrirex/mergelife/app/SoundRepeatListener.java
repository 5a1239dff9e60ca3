/*
 * Replays the app's shared player until it has played repeatCount times, then stops vibration and
 * releases the player.
 */
package com.fenrirex.mergelife.app;

import android.media.MediaPlayer;

/** 声音播放完毕监听器，按指定次数重复播放 */
final class SoundRepeatListener implements MediaPlayer.OnCompletionListener {
	final IMClientApp app;
	private final int repeatCount;
	
	SoundRepeatListener(IMClientApp app, int repeatCount) {
		this.app = app;
		this.repeatCount = repeatCount;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		// With repeatCount 4, playCount goes 0, 1, 2 with restarts, giving four plays; with 1, the
		// first completion releases the player.
		if (app.playCount < repeatCount - 1) {
			app.playCount++;
			app.mediaPlayer.start();
		} else {
			app.playCount = 0;
			if (app.vibrator != null) {
				app.vibrator.cancel();
			}
			app.mediaPlayer.release();
			app.mediaPlayer = null;
		}
	}
}
