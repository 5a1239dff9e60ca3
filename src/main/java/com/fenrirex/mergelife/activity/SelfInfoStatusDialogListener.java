/*
 * Applies a choice from the status dialog. The item index becomes a state value, and a
 * SetStatusRequest is sent only if it differs from the session's current status. The status label
 * is updated at once, and the dialog is always closed.
 */
package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.request.SetStatusRequest;

/**
 * Status Dialog Callback
 */
final class SelfInfoStatusDialogListener implements DialogInterface.OnClickListener {
    final SelfInfoActivity activity;

    SelfInfoStatusDialogListener(SelfInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Items are zero-based and states start at 1, so the second item (which = 1) gives state
        // 2.
        int state = 1 + which;
        // Choosing the current status sends nothing and leaves the label unchanged.
        if(state != this.activity.getClientSession().getStatus()) {
            SetStatusRequest notify = new SetStatusRequest(this.activity.getClientSession().getAccount().getId(), state);
            notify.setRetryCount(1);
            this.activity.dispatch(this.activity.getClientSession().getMainConnector(), notify);
            // The label changes right after dispatch, without waiting for a server reply.
            this.activity.stateView.setText(StatusUtil.statusName(state));
            Log.d("SelfInfoActivity", "setStatePacket.");
        }

        dialogInterface.dismiss();
    }
}
