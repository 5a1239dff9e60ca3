/*
 * Click listener that passes the self-info activity it was built with to the static
 * showHeadImageDialog; the clicked view is unused.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * All logic lives in the activity's showHeadImageDialog.
 */
final class SelfInfoHeadClickListener implements View.OnClickListener
{
    final SelfInfoActivity activity;
    
    SelfInfoHeadClickListener(SelfInfoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        SelfInfoActivity.showHeadImageDialog(activity);
    }
}
