/*
 * Handles a tap on a home in the list. The tapped row is looked up and offline homes are refused.
 * A password saved for that home and the current server area is tried first: if one exists, it is
 * decoded and an authorization request goes out at once. Only when none is saved does a password
 * dialog open, and its OK button hands the row to AuthPwdConfirmListener.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.database.HomeAuthorityDao;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.HomeAuthRequest;
import com.fenrirex.mergelife.jni.JLKaes;
import com.fenrirex.mergelife.path.SettingsManager;

import java.util.HashMap;

final class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final SmartHomeActivity activity;

    HomeItemClickListener(final SmartHomeActivity smartHomeActivity) {
        super();
        activity = smartHomeActivity;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void onItemClick(final AdapterView<?> parent,
            final View view, int position, final long id) {
        // Taps for which ClickThrottle.checkRapidAction returns true are ignored before any
        // lookup.
        if(ClickThrottle.checkRapidAction()) {
            return;
        }

        // The row is found by the adapter id cast to int, not by position; a status string of "0"
        // under itemKeys[1] marks the home as offline.
        HashMap item = (HashMap) activity.homeItems.get(((int)id));
        if(((String)item.get(activity.itemKeys[1])).equals("0")) {
            Toast.makeText(activity, "离线状态，无法登陆", Toast.LENGTH_SHORT).show();
            return;
        }

        HomeAuthorityDao historyDao = new HomeAuthorityDao(activity
                .getClientApp().getHomeDb());
        // receiver is set before the lookup, so it names this home on both the saved-password path
        // and the dialog path.
        activity.receiver = ((String)item.get(activity.itemKeys[0]));
        byte[] savedPwd = historyDao.getAuthPwd(activity.receiver,
                SettingsManager.getInstance().getServerConfig
                        ().getArea());
        if(savedPwd != null) {
            // The stored bytes pass through JLKaes.undoc twice and are trimmed before they are
            // used as the password.
            activity.authPwd = new String(JLKaes.undoc(JLKaes.undoc(savedPwd)))
                    .trim();
            HomeAuthRequest request = new HomeAuthRequest(activity.userName,
                    activity.receiver, activity.userName, activity.authPwd);
            activity.dispatch(activity.getClientSession().getConnector(), request);
            if((item.get(activity.itemKeys[2])).equals("")) {
                WaitingDialog.showWithCancelCode(activity.getParent(),
	                    "正在登录 " + (item.get(activity.itemKeys[0])), 500);
            }
            else {
                WaitingDialog.showWithCancelCode(activity.getParent(),
	                    "正在登录 " + (item.get(activity.itemKeys[2])), 500);
            }

            return;
        }

        // No password is saved, so a dialog is built on the parent activity; its cancel button has
        // no listener.
        LinearLayout inputLayout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.home_main_input_pwd, null);
        Activity parentActivity = activity.getParent();
        CustomDialog dialog = new CustomDialog(parentActivity);
        dialog.setTitle(R.string.auth_pwd_dialog_title);
        dialog.setInfoView(inputLayout);
        dialog.setPositiveButton(R.string.ok, new AuthPwdConfirmListener(this, inputLayout, dialog, item));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
}
