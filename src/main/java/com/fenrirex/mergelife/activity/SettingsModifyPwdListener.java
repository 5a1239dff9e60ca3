/*
 * Opens the password-change screen from settings, with no extras and no result expected.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class SettingsModifyPwdListener implements View.OnClickListener
{
    final SelfInfoSettingActivity activity;
    
    SettingsModifyPwdListener(SelfInfoSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // 打开 ModifyPwdActivity
        Intent intent = new Intent(activity, ModifyPwdActivity.class);
        // startActivity is used instead of startActivityForResult, so settings gets no result from
        // this screen.
        activity.startActivity(intent);
    }
}
