/*
 * Closes the reset-by-questions screen when the back control is clicked.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class ResetPwdQuestionsBackListener implements View.OnClickListener
{
    final ResetPwdQuestionsActivity activity;
    
    ResetPwdQuestionsBackListener(ResetPwdQuestionsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        // finish() returns to the previous activity.
        activity.finish();
    }
}
