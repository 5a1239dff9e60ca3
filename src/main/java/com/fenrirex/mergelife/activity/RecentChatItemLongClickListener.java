/*
 * A long press on a recent-chat row asks whether to delete that session. Confirming passes the
 * pressed position to DeleteSessionConfirmListener, which removes the row.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

final class RecentChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RecentChatActivity activity;

	RecentChatItemLongClickListener(RecentChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// The dialog is built on getParent(), the embedding activity; getParent() returns null
		// when this activity is not embedded.
		CustomDialog dialog = new CustomDialog(this.activity.getParent());
		dialog.setTitleText("删除会话");
		dialog.setMessage("您确定要删除此次会话?");
		dialog.setPositiveButton(R.string.ok, new DeleteSessionConfirmListener(this, position));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
		// The long press is consumed, so no item click follows it.
		return true;
	}
};
