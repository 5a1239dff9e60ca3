/*
 * Player callbacks that report saved snapshots and recordings with a toast. Only a snapshot is
 * also passed to scanMediaFile, and file playback completion is ignored.
 */
package com.fenrirex.mergelife.activity;

import ISdk.ISdkPlayer;

import android.widget.Toast;

final class PlayerCaptureCallback implements ISdkPlayer.ISdkPlayerCallback {

	final HomeMonitorActivity monitor;

	PlayerCaptureCallback(HomeMonitorActivity activity) {
		monitor = activity;
	}

	public void onPlayFileFinished(String fileName) {

	}

	public void onCaptureFinished(String photoName) {
		Toast.makeText(monitor, "已保存至" + photoName, Toast.LENGTH_SHORT)
				.show();

		monitor.scanMediaFile(photoName);
	}

	public void onRecorderFinished(String videoName) {
		Toast.makeText(monitor, "已保存至" + videoName, Toast.LENGTH_SHORT)
				.show();
	}
}
