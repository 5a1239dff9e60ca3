package com.fenrirex.mergelife.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Toggles the operator (server area) dropdown. A click while it is showing dismisses it; otherwise
 * it opens only when areas exist.
 */
final class LoginDropdownListener implements View.OnClickListener {
    LoginDropdownListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(activity.serverPopup == null || !activity.serverPopup.isShowing()) {
            if(!activity.serverNames.isEmpty()) {
                activity.serverAdapter.notifyDataSetChanged();
                // A new popup is built on every open and sized to the anchor's current width.
                activity.serverPopup = new PopupWindow(activity.serverList, activity.serverText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                activity.serverPopup.showAsDropDown(activity.serverText);
            }
        } else
        if(activity.serverPopup != null)
        {
            activity.serverPopup.dismiss();
        }
    }

    final LoginActivity activity;
}
