/*
 * Lets the user change the password. The title bar's right button gets a ModifyPwdSubmitListener
 * bound to this activity, and the outcome comes back through the two filterPacket overloads. For
 * this request, both overloads dismiss the waiting dialog, report failure with a toast and return
 * true. Packets of any other type go to TitleBarActivity.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.ModifyPwdRequest;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.packet.ModifyPwdPacket;

public class ModifyPwdActivity extends TitleBarActivity {
	EditText oldPwdEdit;
	EditText newPwdEdit;
	EditText confirmPwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_modify_pwd);

		oldPwdEdit = (EditText) findViewById(R.id.etOldPwd);
		newPwdEdit = (EditText) findViewById(R.id.etNewPwd);
		confirmPwdEdit = (EditText) findViewById(R.id.etNewPwd2);

		setTitle(R.string.modify_pwd_title_text);
		setRightButtonClickListener(new ModifyPwdSubmitListener(this));
		setRightButtonImage(R.drawable.title_bar_submit);
		setRightButtonVisible(true);
	}

	@Override
	public final boolean filterPacket(Response res) {
		boolean result;

		// A ModifyPwdPacket is handled as the password change reply. On success the session is
		// reset, and confirming the dialog runs ModifyPwdLogoutListener.
		if (res instanceof ModifyPwdPacket) {
			WaitingDialog.dismissCurrent();

			if (res.isSuccess()) {
				// The logout happens before the dialog is shown, so the session is already closed
				// while the user reads the message.
				getClientSession().logout(getClientSession().getAccount().getId());
				CustomDialog dialog = new CustomDialog(this);
				dialog.setTitle(R.string.tip);
				dialog.setMessage("更改密码成功，需要重新登录");
				dialog.setPositiveButton(R.string.ok,
						new ModifyPwdLogoutListener(this));
				dialog.show();
			} else {
				Toast.makeText(this, "修改密码失败", Toast.LENGTH_SHORT).show();
			}

			result = true;
		} else {
			// The base class decides the return value for responses of any other type.
			result = super.filterPacket(res);
		}

		return result;
	}

	@Override
	public final boolean filterPacket(BaseEvent e) {
		boolean result;

		// A ModifyPwdRequest event here means the change got no reply. Other events go to the base
		// class.
		if (e instanceof ModifyPwdRequest) {
			WaitingDialog.dismissCurrent();
			Toast.makeText(this, "修改密码失败，服务器没有响应", Toast.LENGTH_SHORT).show();
			result = true;
		} else {
			result = super.filterPacket(e);
		}

		return result;
	}
}
