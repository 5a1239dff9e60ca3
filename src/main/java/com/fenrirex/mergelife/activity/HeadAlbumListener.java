package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Head image from the album: picks an image, which SelfInfoActivity crops on result 11.
 */
final class HeadAlbumListener implements DialogInterface.OnClickListener {
	final SelfInfoActivity activity;

	HeadAlbumListener(SelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 11);
	}
}
