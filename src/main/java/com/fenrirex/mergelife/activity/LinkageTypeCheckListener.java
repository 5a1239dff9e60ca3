/*
 * Switches the setting list's adapter between two modes when the type radio selection changes:
 * mode 0 for the equipment-type button, mode 1 otherwise.
 */
package com.fenrirex.mergelife.activity;

import android.widget.RadioGroup;

import com.fenrirex.mergelife.R;

/**
 * 类型选择改变监听器
 */
final class LinkageTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    
    final HomeManageActivity activity;
    
    LinkageTypeCheckListener(HomeManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // The cast assumes the setting list's adapter is a LinkageSettingAdapter; any other
        // adapter throws ClassCastException here.
        LinkageSettingAdapter adapter = 
                (LinkageSettingAdapter) this.activity.settingListView.getAdapter();
        
        // Any other id, including -1 when the selection is cleared, selects mode 1.
        if (checkedId == R.id.rbEquipType) {
            adapter.setMode(0);
        } else {
            adapter.setMode(1);
        }
    }
}
