/*
 * Opens info for one troop member on a tap, ignoring rapid taps.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.model.TroopMember;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class TroopMemberInfoClickListener extends ThrottledClickListener {
	TroopMemberInfoClickListener(TroopMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View v) {
        if (ClickThrottle.checkRapidAction()) {
            return;
        }
        // The member is read from the adapter's list at click time, so after setMembers the stored
        // position refers to the new list.
        this.adapter.activity.openMemberInfo(((TroopMember) adapter.members.get(position)).getId());
    }

    private final int position;
    final TroopMemberAdapter adapter;
}
