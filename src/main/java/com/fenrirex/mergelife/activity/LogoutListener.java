/*
 * Logs the user out and returns to the login screen. It shuts down the session's connectors, logs
 * out the current account id, starts LoginActivity, then finishes all tracked activities and this
 * one.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.app.ActivityStack;

final class LogoutListener implements View.OnClickListener {
    final SelfInfoSettingActivity activity;

    LogoutListener(SelfInfoSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Connectors are shut down before logout is called for the account.
        this.activity.getClientSession().shutdownConnectors();
        // The account id is read from the session before logout runs.
        this.activity.getClientSession().logout(this.activity.getClientSession().getAccount().getId());
        Intent intent = new Intent(this.activity, LoginActivity.class);
        // After starting login, every tracked activity is finished, then this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
        ActivityStack.getInstance().finishAll();
        this.activity.finish();
    }
}
