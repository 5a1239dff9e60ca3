package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * 退出编辑模式监听器
 */
final class ExitEditClickListener implements View.OnClickListener {
    
    final HomeManageActivity activity;
    
    ExitEditClickListener(HomeManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.editButtonGroup.setVisibility(View.GONE);
        this.activity.normalButtonGroup.setVisibility(View.VISIBLE);
        
        // The flag is cleared before the refresh, so the trigger list redraws in normal mode.
        // entryTimers is kept.
        this.activity.inSetupMode = false;
        
        ((LinkageViewAdapter) this.activity.triggerListView.getAdapter()).notifyDataSetChanged();
    }
}
