/*
 * Switches the linkage screen into edit mode: unless the current linkage is empty, it snapshots
 * each entry's order into entryTimers, swaps the normal buttons for the edit buttons, sets
 * inSetupMode and redraws the trigger list.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.model.ContactEntry;

import java.util.HashMap;
import java.util.List;

/**
 * 进入编辑模式监听器
 */
final class EnterEditClickListener implements View.OnClickListener {
    
    final HomeManageActivity activity;
    
    EnterEditClickListener(HomeManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        // With no entries there is nothing to edit, so the buttons, the mode and entryTimers stay
        // as they are.
        if (this.activity.currentLinkage.isEmpty()) {
            return;
        }

        if (this.activity.entryTimers == null) {
            this.activity.entryTimers = new HashMap<Integer, Integer>();
        }

        // Snapshots each entry's order by id for SaveTimersClickListener. A duplicate id keeps
        // the last order, and stale keys remain.
        for (ContactEntry entry : (List<ContactEntry>) this.activity.currentLinkage.getEntries()) {
            this.activity.entryTimers.put(entry.getId(), entry.getOrder());
        }
        
        this.activity.editButtonGroup.setVisibility(View.VISIBLE);
        this.activity.normalButtonGroup.setVisibility(View.GONE);

        // Set before the refresh so the adapter draws its rows in setup mode.
        this.activity.inSetupMode = true;

        ((LinkageViewAdapter) this.activity.triggerListView.getAdapter())
                .notifyDataSetChanged();
    }
}
