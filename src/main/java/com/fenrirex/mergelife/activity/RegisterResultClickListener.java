/*
 * Handles the click after a registration result: it returns the packet's result text to the caller
 * under the extra reg_id, sets result code 10 and closes the screen.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class RegisterResultClickListener implements View.OnClickListener {

	final RegisterActivity						activity;

	private final com.fenrirex.mergelife.packet.RegisterPacket	result;

	RegisterResultClickListener(RegisterActivity activity, com.fenrirex.mergelife.packet.RegisterPacket result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("reg_id", result.getResultText());
		this.activity.setResult(10, intent);
		this.activity.finish();
	}

};
