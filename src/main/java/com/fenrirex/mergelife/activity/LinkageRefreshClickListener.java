/*
 * Sends a linkage request for the activity's current group to the receiver when clicked, then
 * shows a waiting dialog on the parent activity.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.GetLinkageRequest;

/**
 * 联动信息获取请求发送监听器
 */
final class LinkageRefreshClickListener implements View.OnClickListener {
    
    final HomeManageActivity activity;
    
    LinkageRefreshClickListener(HomeManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        // The group id becomes a string by concatenation with an empty string; currentLinkage must
        // be set before any click, or this throws.
        GetLinkageRequest request = new GetLinkageRequest(
                this.activity.userName, HomeManageActivity.receiverId,
                "" + this.activity.currentLinkage.getGroupId());

        request.setRetryCount(1);
        
        this.activity.dispatch(this.activity.getClientSession().getConnector(), request);

        // The dialog uses the parent activity, since this activity is embedded in an activity
        // group.
        WaitingDialog.showWithCancelCode(this.activity.getParent(),
                "正在获取联动信息...", 575);
    }
}
