/*
 * Opens ModifyInfoActivity from settings. The current account id is passed under "account", and
 * request code 1 is used.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class SettingsOpenModifyListener implements View.OnClickListener
{
    final SelfInfoSettingActivity activity;
    
    SettingsOpenModifyListener(SelfInfoSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, ModifyInfoActivity.class);
        intent.putExtra("account", activity.getClientSession().getAccount().getId());
        // Request code 1 is also used by SettingsOpenSelfInfoListener, so results from both
        // screens arrive with the same code.
        activity.startActivityForResult(intent, 1);
    }
}
