/*
 * Forwards the logout click to the settings activity's logout dialog.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class SettingsLogoutListener implements View.OnClickListener
{
    final SelfInfoSettingActivity activity;
    
    SettingsLogoutListener(SelfInfoSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
    	activity.showLogoutDialog();
    }
}
