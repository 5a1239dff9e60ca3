/*
 * Deletes one entry from the current linkage by building a copy without it in draftLinkage and
 * sending that copy to the server; currentLinkage itself is not changed here. ignoreNextResult is
 * set before the request is dispatched, and a waiting dialog with cancel code 573 follows.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.request.SetLinkageRequest;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.model.ContactEntry;
import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.List;

final class LinkageDeleteClickListener extends ThrottledClickListener {
    final LinkageViewAdapter adapter;
    private final int position;

    LinkageDeleteClickListener(LinkageViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        // A fresh group with the same id and type as currentLinkage, filled below.
        adapter.owner.draftLinkage = new ContactGroup(adapter.owner.currentLinkage.getGroupId(), adapter.owner.currentLinkage.getGroupType());

        // 复制除被删除项外的所有条目
        int pos = 0;
        for (ContactEntry entry : (List<ContactEntry>) adapter.owner.currentLinkage.getEntries()) {
            // pos counts entries in iteration order, so position must match the adapter's row
            // index. A position that matches no entry copies every entry.
            if (position != pos) {
                adapter.owner.draftLinkage.addEntry(entry);
            }

            pos++;
        }

        adapter.owner.ignoreNextResult = true;
        SetLinkageRequest req = new SetLinkageRequest(adapter.owner.userName, HomeManageActivity.receiverId, adapter.owner.draftLinkage);
        req.setRetryCount(1);
        adapter.owner.dispatch(adapter.owner.getClientSession().getConnector(), req);

        WaitingDialog.showWithCancelCode(adapter.owner.getParent(), "处理中...",
                573);
    }
}
