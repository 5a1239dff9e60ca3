/*
 * Saves changed entry orders: it copies each entry of currentLinkage into a new draftLinkage with
 * the same group id and type, replaces each copy's order with the value stored in entryTimers, and
 * sends the draft as a SetLinkageRequest with one retry, then shows the waiting dialog.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.model.ContactEntry;
import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.request.SetLinkageRequest;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.List;

/**
 * 提交修改状态监听器
 */
final class SaveTimersClickListener extends ThrottledClickListener {
    
    final HomeManageActivity activity;
    
    SaveTimersClickListener(final HomeManageActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        // When checkRapidAction reports true the click does nothing, and the previous draft is
        // kept.
        if (ClickThrottle.checkRapidAction()) {
            return;
        }
        
        this.activity.draftLinkage = new ContactGroup(
                this.activity.currentLinkage.getGroupId(),
                this.activity.currentLinkage.getGroupType());

        for (ContactEntry source : (List<ContactEntry>) this.activity.currentLinkage.getEntries()) {
            // Working on a new entry leaves the entries of currentLinkage unchanged when the order
            // is replaced.
            ContactEntry entry = new ContactEntry();
            entry.copyFrom(source);
            // Orders come from entryTimers, which needs a key for every entry id. Entering edit mode
            // fills it.
            entry.setOrder((Integer) this.activity.entryTimers.get(source.getId()));

            this.activity.draftLinkage.addEntry(entry);
        }

        SetLinkageRequest request = new SetLinkageRequest(
                this.activity.userName,
                HomeManageActivity.receiverId,
                this.activity.draftLinkage);
        
        request.setRetryCount(1);

        // Sent through the session connector, like SaveConfigClickListener.
        this.activity.dispatch(this.activity.getClientSession().getConnector(), request);

        WaitingDialog.showWithCancelCode(this.activity.getParent(),
                "请稍后...", 573);
    }
}
