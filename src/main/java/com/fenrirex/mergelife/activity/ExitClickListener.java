/*
 * Asks for confirmation before leaving the current home control: the dialog is built on the parent
 * activity, OK hands off to ExitConfirmClickListener, which reaches the activity through this
 * listener, and cancel has no listener of its own.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

/**
 * 退出当前控制的事件监听器
 */
final class ExitClickListener implements View.OnClickListener {

    final HomeManageActivity activity;

    ExitClickListener(HomeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        CustomDialog dialog = new CustomDialog(this.activity.getParent());
        dialog.setTitleText("返回家庭列表");
        dialog.setMessage("确定要退出当前控制？");
        dialog.setPositiveButton(R.string.ok, new ExitConfirmClickListener(this));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
}
