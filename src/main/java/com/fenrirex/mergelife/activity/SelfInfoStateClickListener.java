/*
 * Click listener that passes the self-info activity it was built with to the static
 * showStateDialog; the clicked view is unused.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * All logic lives in the activity's showStateDialog.
 */
final class SelfInfoStateClickListener implements View.OnClickListener
{
    final SelfInfoActivity activity;
    
    SelfInfoStateClickListener(SelfInfoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        SelfInfoActivity.showStateDialog(activity);
    }
}
