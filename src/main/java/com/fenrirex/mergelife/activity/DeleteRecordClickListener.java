/*
 * Opens a confirmation dialog for deleting this friend's chat records. The OK button hands control
 * to DeleteConfirmListener, which does the deletion, and the cancel button is given no listener.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

final class DeleteRecordClickListener extends com.fenrirex.mergelife.widget.ThrottledClickListener {
	final MsgRecordActivity activity;

	DeleteRecordClickListener(MsgRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickThrottle reports as too rapid are ignored, so repeated taps do not open
		// stacked dialogs.
		if (com.fenrirex.mergelife.common.ClickThrottle.checkRapidAction())
			return;
		CustomDialog dialog = new CustomDialog(this.activity);
		dialog.setTitleText("删除聊天记录");
		dialog.setMessage("确认删除该好友的聊天记录？");
		dialog.setPositiveButton(R.string.ok, new DeleteConfirmListener(this));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}
};
