/*
 * Checks the password-change form and sends the change. The old password must equal the session's
 * current password, and both new entries must have at least six characters and match each other.
 * Any failure shows a toast and stops before anything is sent.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.ModifyPwdRequest;

final class ModifyPwdSubmitListener implements View.OnClickListener {
    ModifyPwdSubmitListener(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String oldPwd = activity.oldPwdEdit.getText().toString();
        if(!oldPwd.equals(activity.getClientSession().getPassword()))
        {
            Toast.makeText(activity,"\u539F\u5BC6\u7801\u9519\u8BEF\uFF01", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPwd = activity.newPwdEdit.getText().toString();
        String confirmPwd = activity.confirmPwdEdit.getText().toString();
        // Length is tested before equality, so a short pair that also differs, such as "abc" and
        // "abcd", gets the length message.
        if(newPwd.length() < 6 || confirmPwd.length() < 6)
        {
            Toast.makeText(activity,"\u5BC6\u7801\u957F\u5EA6\u4E0D\u80FD\u5C11\u4E8E6\u4E2A\u5B57\u7B26", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!newPwd.equals(confirmPwd))
        {
            Toast.makeText(activity, "\u4E24\u6B21\u8F93\u5165\u7684\u65B0\u5BC6\u7801\u4E0D\u4E00\u81F4\uFF0C\u8BF7\u786E\u8BA4\u540E\u518D\u8BD5", Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            // The request carries the account id together with the old and new passwords as
            // entered. It is dispatched before the dimmed waiting dialog appears.
            ModifyPwdRequest request = new ModifyPwdRequest(activity.getClientSession().getAccount().getId(), oldPwd, newPwd);
            activity.dispatch(activity.getClientSession().getConnector(), request);
            WaitingDialog.showDimmed(activity, "\u8BF7\u7A0D\u5019...", false, null, true);
            return;
        }
    }

    final ModifyPwdActivity activity;
}
