/*
 * Runs when the clear-code warning is confirmed. It builds a ClearCodeRequest from the values
 * captured by ClearAlarmCodeListener and dispatches it on the session's connector. It then shows a
 * waiting dialog with cancel code 500.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.ClearCodeRequest;

// 确认安防清码
final class ClearAlarmConfirmListener implements View.OnClickListener {
    /**
     * Gives access to the owning settings activity, which supplies the session and the dispatch
     * method.
     */
    final ClearAlarmCodeListener clearAlarmCodeListener;
    private final String account;
    private final String receiver;
    private final String password;

    ClearAlarmConfirmListener(ClearAlarmCodeListener clearAlarmCodeListener
            , String account, String receiver, String password) {
        super();
        this.clearAlarmCodeListener = clearAlarmCodeListener;
        this.account = account;
        this.receiver = receiver;
        this.password = password;
    }

    @Override
    public final void onClick(View view) {
        ClearCodeRequest request = new ClearCodeRequest(this.account, this.receiver, this.account, this.password);
        // The request is dispatched before the waiting dialog is shown.
        this.clearAlarmCodeListener.activity.dispatch(this.clearAlarmCodeListener.activity.getClientSession().getConnector(), request);
        WaitingDialog.showWithCancelCode(this.clearAlarmCodeListener.activity, "正在进行清码操作...", 500);
    }
}
