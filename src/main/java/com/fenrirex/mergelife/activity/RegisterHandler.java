/*
 * Handles messages posted to the registration screen. For what 500, arg1 is a connection result: 0
 * builds the registration request from the account fields and password and sends it, while any
 * other value closes the waiting dialog and shows a toast, a timeout one for -2. For what 1001,
 * arg1 is a server area index: the custom-area index opens a custom-server dialog, and any other
 * index updates the stored server config, the label, the ip and the port. Both paths close the
 * server popup.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.request.RegisterRequest;

import java.util.ArrayList;
import java.util.List;

final class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int code = msg.arg1;
		switch (msg.what) {
		case 500:// 连接消息
			if (code == 0) {
				RegisterRequest cr = new RegisterRequest();
				Account account = activity.account;
				String password = activity.pwdEdit.getText().toString();
				List infoList = new ArrayList();
				infoList.add("" + account.getType());
				infoList.add(account.getName());
				infoList.add(account.getGender());
				infoList.add(account.getSign());
				infoList.add(account.getBirth());
				infoList.add(account.getEmail());
				infoList.add(account.getProvince());
				infoList.add(account.getCity());
				infoList.add(account.getAddr());
				infoList.add("" + account.getState());
				// The body takes the form "[" + id + "#(", then the encoded password, then ")#"
				// and the ten account fields joined by "#", then "]". Only the password goes
				// through appendEncoded.
				cr.appendReq("[" + account.getId() + "#(");
				cr.appendEncoded(password);// 用户账号口令
				cr.appendReq(")#" + TextUtils.join("#", infoList) + "]");
				// The activity is set as the request's filter and one retry is allowed; finish()
				// comes after every part has been appended.
				cr.setFilter(activity);
				cr.setRetryCount(1);
				cr.finish();

				activity.connector.sendPacket(cr);// 发送注册请求

			} else {
				WaitingDialog.dismissCurrent();
				if (code == -2) {
					Toast.makeText(activity, "连接服务器超时", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(activity, "连接服务器失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;

		case 1001:

			// Here arg1 is an area index, not a connection result.
			if (msg.arg1 == ServerConfig.customAreaId) {
				UiUtils.showCustomServerDialog(this.activity, new RegisterCustomAreaCallback(this));
			}
			else {
				activity.serverInfo = ServerConfig.getAreaAt(msg.arg1);
				// The config is read, changed and saved back with setServerConfig; the label, ip
				// and port are then taken from its current area.
				ServerConfig config = SettingsManager.getInstance().getServerConfig();
				config.setArea(activity.serverInfo.getId());
				AreaInfo area = config.getCurrentArea();
				activity.serverLabel.setText(area.getOperatorName());
				SettingsManager.getInstance().setServerConfig(config);
				activity.serverIp = area.getHomeServerIp();
				activity.serverPort = area.getHomeServerPort();
			}
			// The popup is dismissed in both branches, including when the custom-server dialog
			// opens.
			activity.serverPopup.dismiss();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
};
