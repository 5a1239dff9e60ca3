/*
 * Saves the linkage chosen in the setting list: it builds a new draftLinkage with the current
 * linkage's group id and type, adds the model of each checked item, sends it as a
 * SetLinkageRequest with a retry count of 1 through the session connector, and shows a waiting
 * dialog.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.model.ContactGroup;
import com.fenrirex.mergelife.request.SetLinkageRequest;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.List;

/**
 * 提交编辑内容监听器。
 * 将选中的设置项作为联动提交。
 */
final class SaveConfigClickListener extends ThrottledClickListener {
    
    final HomeManageActivity activity;
    
    SaveConfigClickListener(HomeManageActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        // The draft starts empty, so unchecked items are left out of what is sent; with nothing
        // checked an empty linkage goes out.
        this.activity.draftLinkage = new ContactGroup(
                this.activity.currentLinkage.getGroupId(),
                this.activity.currentLinkage.getGroupType());

        LinkageSettingAdapter adapter = (LinkageSettingAdapter) this.activity.settingListView
                .getAdapter();

        for (LinkageSettingItem item : (List<LinkageSettingItem>) adapter.getCurrentList()) {
            if (item.checked) {
                this.activity.draftLinkage.addEntry(item.model);
            }
        }

        SetLinkageRequest request = new SetLinkageRequest(
                this.activity.userName,
                HomeManageActivity.receiverId,
                this.activity.draftLinkage);
        
        request.setRetryCount(1);
        
        // This uses getConnector(), not the main connector used by the friend requests.
        this.activity.dispatch(this.activity.getClientSession().getConnector(), request);

        // Uses the same wait dialog code as SaveTimersClickListener.
        WaitingDialog.showWithCancelCode(this.activity.getParent(),
                "请稍后...", 573);
    }
}
