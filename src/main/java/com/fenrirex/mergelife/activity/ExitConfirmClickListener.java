/*
 * Leaves the current home control after confirmation: it sets the activity's result code, clears
 * the shared static receiverId, then pops the top tab and destroys the HomeManageActivity tab.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class ExitConfirmClickListener implements View.OnClickListener {

    final ExitClickListener exitListener;

    ExitConfirmClickListener(ExitClickListener listener) {
        this.exitListener = listener;
    }

    @Override
    public final void onClick(View v) {
        this.exitListener.activity.setResult(1003);

        // 清空当前接收方id
        HomeManageActivity.receiverId = "";
        
        HomeGroup.getInstance().popTab();
        HomeGroup.getInstance().destroyTab("HomeManageActivity");
    }
}
