package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Head image from the camera: the photo is written to tempHeadPath, which SelfInfoActivity crops
 * on result 12.
 */
final class HeadCameraListener implements DialogInterface.OnClickListener {
	final SelfInfoActivity activity;

	HeadCameraListener(SelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.tempHeadPath)));
		activity.startActivityForResult(intent, 12);
	}
}
