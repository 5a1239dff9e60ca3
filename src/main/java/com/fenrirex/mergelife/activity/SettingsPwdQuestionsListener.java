package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.dialog.WaitingDialog;

final class SettingsPwdQuestionsListener implements View.OnClickListener
{
    final SelfInfoSettingActivity activity;
    
    SettingsPwdQuestionsListener(SelfInfoSettingActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // The waiting dialog is shown before the questions request is sent. Nothing here closes it.
        WaitingDialog.showDimmed(activity, "请稍候...", false, null, true);
        
        activity.requestPwdQuestions();
    }
}
