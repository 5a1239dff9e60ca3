/*
 * Toggles the account-history dropdown under the account field, using the popupShowing flag on
 * LoginActivity to choose between dismissing the current popup and building a new one.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

final class AccountDropdownClickListener implements View.OnClickListener {
    final LoginActivity activity;

    AccountDropdownClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.popupShowing) {
            this.activity.dismissAccountPopup();
        } else if (!this.activity.accountHistory.isEmpty()) {
            // The list is refreshed before it is shown so it matches the current history; with an
            // empty history the click does nothing.
            this.activity.accountHistoryAdapter.notifyDataSetChanged();
            // A new popup is built each time, as wide as the account field.
            this.activity.accountPopup = new PopupWindow(this.activity.accountList, this.activity.accountEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            this.activity.accountPopup.showAsDropDown(this.activity.accountEdit);
            this.activity.popupShowing = true;
        }
    }
}
