/*
 * Opens SelfInfoActivity for the current account from settings. The account id is passed under
 * "account", and the screen is started for a result with request code 1.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class SettingsOpenSelfInfoListener implements View.OnClickListener
{
    final SelfInfoSettingActivity activity;
    
    SettingsOpenSelfInfoListener(SelfInfoSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, SelfInfoActivity.class);
        intent.putExtra("account", activity.getClientSession().getAccount().getId());
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving its user-leaving
        // callback for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, 1);
    }
}
