package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Toggles the account dropdown. A click while it is showing dismisses it; otherwise it opens only
 * when saved accounts exist.
 */
final class LoginDropdownListener implements View.OnClickListener {
    LoginDropdownListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void onClick(View view) {
        if(activity.dropdownWindow == null || !activity.dropdownWindow.isShowing()) {
            if(!activity.accountList.isEmpty()) {
                activity.accountAdapter.notifyDataSetChanged();
                // A new popup is built on every open and sized to the anchor's current width.
                activity.dropdownWindow = new PopupWindow(activity.dropdownView, activity.accountAnchor.getWidth(), -2);
                activity.dropdownWindow.showAsDropDown(activity.accountAnchor);
            }
        } else
        if(activity.dropdownWindow != null)
        {
            activity.dropdownWindow.dismiss();
        }
    }

    final LoginActivity activity;
}
