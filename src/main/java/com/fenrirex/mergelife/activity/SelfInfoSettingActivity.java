/*
 * Settings screen for the signed-in account. Each row's listener handles one action: viewing or
 * modifying the profile, setting security questions, changing the password, clearing the alarm
 * code, or logging out. requestPwdQuestions asks the server for the user's security questions. The
 * reply opens the reset screen when questions exist and the set screen when they do not. Both
 * filterPacket methods close any waiting dialog first, and every event is treated as a failure
 * message.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.GetQuestionsRequest;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.packet.ConfirmPacket;
import com.fenrirex.mergelife.packet.GetQuestionsPacket;

import java.util.ArrayList;

public class SelfInfoSettingActivity extends TitleBarActivity {
	RelativeLayout infoLayout;
	RelativeLayout modifyInfoLayout;
	RelativeLayout questionsLayout;
	RelativeLayout authPwdLayout;
	RelativeLayout modifyPwdLayout;
	RelativeLayout clearCodeLayout;
	Button exitButton;

	/**
	 * Asks for confirmation, and only the OK button's LogoutListener acts on it. The method always
	 * returns true.
	 */
	public final boolean showLogoutDialog() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitleText("退出帐号");
		dialog.setMessage("确定要注销帐号？");
		dialog.setPositiveButton(R.string.ok, new LogoutListener(this));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
		return true;
	}

	@Override
	public final boolean filterPacket(Response packet) {
		boolean isHandled = false;
		WaitingDialog.dismissCurrent();
		if (packet instanceof GetQuestionsPacket) {
			GetQuestionsPacket p = (GetQuestionsPacket) packet;
			if (p.isSuccess()) {
				Intent intent = new Intent(this,
						ResetPwdQuestionsActivity.class);
				intent.putExtra("comefrom", "selfinfosetting");
				// A successful reply must carry at least three questions, because indexes 0 to 2
				// are read without a check.
				ArrayList fids = p.getQuestions();
				intent.putExtra("question1", (String) fids.get(0));
				intent.putExtra("question2", (String) fids.get(1));
				intent.putExtra("question3", (String) fids.get(2));
				startActivity(intent);
			} else {
				// A failed reply leads to the screen for setting new questions.
				Intent intent = new Intent(this, SetPwdQuestionsActivity.class);
				startActivity(intent);
			}
			isHandled = true;
		} else if (packet instanceof ConfirmPacket) {
			// The clear-code result is only reported in a dialog. The success text tells the user
			// that alarms will not arrive until the device code is paired again.
			if (((ConfirmPacket) packet).isSuccess()) {
				CustomDialog dialog = new CustomDialog(this);
				dialog.setTitleText("清码成功");
				dialog.setMessage("您的安防设备码值已被删除，报警信息无法收到，请重新进行对码操作。");
				dialog.setNegativeButton(R.string.ok, null);
				dialog.show();
			} else {
				CustomDialog dialog = new CustomDialog(this);
				dialog.setTitleText("提示");
				dialog.setMessage("清码操作失败，请稍后重试！");
				dialog.setNegativeButton(R.string.ok, null);
				dialog.show();
			}
		}
		return isHandled;
	}

	@Override
	public final boolean filterPacket(BaseEvent event) {
		boolean isHandled = false;
		WaitingDialog.dismissCurrent();
		// Every event counts as handled. A GetQuestionsRequest gets a connection message, any
		// other event a no-response message.
		if (event instanceof GetQuestionsRequest) {
			Toast.makeText(this, "无法连接上服务器，请稍候再试", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, "服务器失去响应，请重新尝试", Toast.LENGTH_SHORT).show();
		}
		isHandled = true;

		return isHandled;
	}

	public final void requestPwdQuestions() {
		BaseEvent request = new GetQuestionsRequest(IMClientApp.getInstance()
				.getSession().getAccount().getId());
		// This activity is set as the request's filter, and one retry is allowed before the
		// request goes out on the main connector.
		request.setFilter(this);
		request.setRetryCount(1);
		request.sendWith(IMClientApp.getInstance().getSession().getMainConnector());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A RESULT_OK from request code 1 is passed on to this screen's caller.
			if (requestCode == 1) {
				this.setResult(RESULT_OK);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selfinfo_setting);

		this.infoLayout = ((RelativeLayout) findViewById(R.id.layoutViewInfo));
		this.modifyInfoLayout = ((RelativeLayout) findViewById(R.id.layoutModifyInfo));
		this.questionsLayout = ((RelativeLayout) findViewById(R.id.layoutSetPwdQuestions));
		this.authPwdLayout = ((RelativeLayout) findViewById(R.id.layoutSetAuthPwd));
		this.modifyPwdLayout = ((RelativeLayout) findViewById(R.id.layoutModifyPwd));
		this.clearCodeLayout = ((RelativeLayout) findViewById(R.id.layoutClearCode));
		this.exitButton = ((Button) findViewById(R.id.btnExit));

		this.infoLayout.setOnClickListener(new SettingsOpenSelfInfoListener(
				this));

		this.modifyInfoLayout
				.setOnClickListener(new SettingsOpenModifyListener(this));
		this.questionsLayout
				.setOnClickListener(new SettingsPwdQuestionsListener(this));

		this.modifyPwdLayout.setOnClickListener(new SettingsModifyPwdListener(
				this));

		this.clearCodeLayout.setOnClickListener(new ClearAlarmCodeListener(this));
		this.exitButton.setOnClickListener(new SettingsLogoutListener(
				this));

		setTitle(R.string.selfinfo_set_title_text);
	}
}
