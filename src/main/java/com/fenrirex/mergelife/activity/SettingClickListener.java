/*
 * Opens SettingActivity without waiting for a result; FLAG_ACTIVITY_NO_USER_ACTION stops Android
 * from treating the switch as the user leaving, so onUserLeaveHint is not called.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final IMClientActivity activity;

    SettingClickListener(IMClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, SettingActivity.class);
        // Opens SettingActivity with extra config=true.
        intent.putExtra("config", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.activity.startActivity(intent);
    }
}
