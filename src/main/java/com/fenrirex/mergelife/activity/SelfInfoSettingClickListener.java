/*
 * Opens SelfInfoSettingActivity for a result, handing it the session's account id and password
 * plus a receiver id as extras; FLAG_ACTIVITY_NO_USER_ACTION keeps Android from calling
 * onUserLeaveHint here.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class SelfInfoSettingClickListener implements View.OnClickListener {
    final IMClientActivity activity;

    SelfInfoSettingClickListener(IMClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, SelfInfoSettingActivity.class);
        intent.putExtra("account", this.activity.app.getSession().getAccount().getId());
        intent.putExtra("password", this.activity.app.getSession().getPassword());
        // receiverId is read from a static field, so it holds whatever HomeManageActivity last
        // stored there.
        intent.putExtra("receiver", HomeManageActivity.receiverId);
        // Request code 1 marks the result.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivityForResult(intent, 1);
    }
}
