/*
 * Toggles the server picker below the server label. A tap while the picker shows closes it;
 * otherwise, if there are server items, a new popup as wide as the label is built around the
 * shared list view and shown.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class RegisterDropdownClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterDropdownClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.serverPopup != null && this.activity.serverPopup.isShowing()) {
			if (this.activity.serverPopup != null)
				this.activity.serverPopup.dismiss();
		}
		else if (this.activity.serverItems.isEmpty() == false) {
			this.activity.serverAdapter.notifyDataSetChanged();
			// A new PopupWindow is made each time it opens, but the list view is reused; the
			// adapter is notified first so it shows the current items.
			this.activity.serverPopup = new PopupWindow(this.activity.serverListView, this.activity.serverLabel.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			this.activity.serverPopup.showAsDropDown(this.activity.serverLabel);
		}
	}
};
