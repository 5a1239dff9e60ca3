/*
 * Handles OK in the authorization-password dialog that HomeItemClickListener opens for one home
 * row. An empty entry is refused with a toast. Otherwise the row's id, the save-password choice
 * and the typed password go into SmartHomeActivity fields, a HomeAuthRequest is dispatched on the
 * session connector, and a waiting dialog is shown. The row map uses the activity's itemKeys,
 * where index 0 is the home id and index 2 its remark.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.HomeAuthRequest;

import java.util.HashMap;

final class AuthPwdConfirmListener implements View.OnClickListener {
    final HomeItemClickListener itemClick;
    private final LinearLayout layout;
    private final CustomDialog dialog;
	private final HashMap map;

    AuthPwdConfirmListener(final HomeItemClickListener itemClick, final LinearLayout layout, final CustomDialog dialog,
                           final HashMap map) {
        super();
        this.itemClick = itemClick;
        this.layout = layout;
        this.dialog = dialog;
        this.map = map;
    }

    @Override
    public final void onClick(final View view) {
        EditText authPwdEdit = (EditText) this.layout.findViewById(R.id.authpwd);
        CheckBox savePwdBox = (CheckBox) this.layout.findViewById(R.id.savePwd);
        String authPwd = authPwdEdit.getText().toString();
        if(authPwd.equals("")) {
            Toast.makeText(itemClick.activity, "密码不能为空", Toast.LENGTH_SHORT).show();
            // disableAutoDismiss is called only on this empty-input path; the success path leaves
            // the dialog's dismissal alone.
            this.dialog.disableAutoDismiss();
        }
        else {
            // The activity fields are set before the dispatch so they hold this attempt's values;
            // saveAuthPwd records whether the checkbox asked to keep the password.
            this.itemClick.activity.receiver = (String) (this.map.get(this.itemClick.activity.itemKeys[0]));
            this.itemClick.activity.saveAuthPwd = savePwdBox.isChecked();
            this.itemClick.activity.authPwd = authPwd;
            // The activity's userName fills both the first and the third constructor argument.
            HomeAuthRequest req = new HomeAuthRequest(this.itemClick.activity.userName,
                    this.itemClick.activity.receiver, this.itemClick.activity.userName,
                    this.itemClick.activity.authPwd);
            this.itemClick.activity.dispatch(this.itemClick.activity.getClientSession().getConnector(), req);
            // The waiting text names the home by its remark and falls back to the id when the
            // remark is empty, e.g. remark "" and id "H01" gives "正在登录 H01"; 500 is the cancel
            // code.
            if ((this.map.get(this.itemClick.activity.itemKeys[2])).equals("")) {
                WaitingDialog.showWithCancelCode(this.itemClick.activity.getParent(),
	                    "正在登录 " + (this.map.get(this.itemClick.activity.itemKeys[0])), 500);
            } else {
                WaitingDialog.showWithCancelCode(this.itemClick.activity.getParent(),
	                    "正在登录 " + (this.map.get(this.itemClick.activity.itemKeys[2])), 500);
            }
        }
    }
}
