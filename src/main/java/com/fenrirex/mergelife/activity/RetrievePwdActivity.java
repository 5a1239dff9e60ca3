/*
 * Three-step password reset: the user enters an account, answers its three security questions,
 * then sets a new password. Each step's button hands off to a listener that receives this
 * activity, and the server's replies return through filterPacket. filterPacket reveals the next
 * step: the questions after a GetQuestionsPacket, the new-password section after verified answers,
 * and a result dialog after a ResetPwdPacket. A failed request other than the question lookup
 * clears every input and returns the screen to account entry.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.packet.ResetPwdPacket;
import com.fenrirex.mergelife.packet.GetQuestionsPacket;
import com.fenrirex.mergelife.packet.VerifyPwdAnswersPacket;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.GetQuestionsRequest;
import com.fenrirex.mergelife.widget.MaxBytesEditText;

import java.util.ArrayList;

/**
 * 找回密码
 * 
 */
public class RetrievePwdActivity extends ObserverActivity {
	// GUI部件
	// 顶端标题栏
	ImageView		backButton;		// 返回按钮
	TextView		titleText;	// 标题文本
	EditText				accountEdit;
	Button					okButton;
	// 问题部分
	LinearLayout			questionsLayout; // 密码问题部分
	TextView						question1View;
	TextView						question2View;
	TextView						question3View;
	// 答案输入
	MaxBytesEditText							answer1Edit;
	MaxBytesEditText							answer2Edit;
	MaxBytesEditText							answer3Edit;
	// 提交问题、答案
	Button					submitButton;

	LinearLayout			modifyLayout;

	EditText				newPwdEdit;
	EditText				newPwdAgainEdit;
	Button					submitResetButton;

	// 数据
	BaseConnector			connector						= null;								// 与服务器的连接
	Handler					handler						= new RetrievePwdHandler(this);
	// cached
	String				cachedAnswer1;
	String				cachedAnswer2;
	String				cachedAnswer3;
	String				account;							// 输入的帐号，也是结果对话框的标题

	/**
	 * 处理服务器返回的包
	 */
	@Override
	public final boolean filterPacket(Response packet) {
		// Stays false for packet types this screen does not handle.
		boolean result = false;

		WaitingDialog.dismissCurrent();

		// 回调处理
		if (packet instanceof GetQuestionsPacket) {
			GetQuestionsPacket byUidPacket = (GetQuestionsPacket) packet;

			if (byUidPacket.isSuccess()) {
				// 密保问题列表
				ArrayList questionList = byUidPacket.getQuestions();
				// Expects at least three questions; a shorter list throws
				// IndexOutOfBoundsException.
				question1View.setText((CharSequence) questionList.get(0));
				question2View.setText((CharSequence) questionList.get(1));
				question3View.setText((CharSequence) questionList.get(2));

				questionsLayout.setVisibility(View.VISIBLE);
				accountEdit.setEnabled(false);
				accountEdit.setFocusable(false);

				// The account button is hidden while questions are shown. filterPacket shows it
				// again on failure.
				okButton.setVisibility(View.GONE);
			} else {
				// The account field stays editable, so another account can be tried.
				Toast.makeText(RetrievePwdActivity.this, "该帐号没有设置过密码问题!", Toast.LENGTH_SHORT).show();
			}
			result = true;
		} else if (packet instanceof VerifyPwdAnswersPacket) {
			// Only a success swaps the questions for the new-password fields; on failure the
			// answers stay for another try.
			if (packet.isSuccess()) {
				questionsLayout.setVisibility(View.GONE);
				modifyLayout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(RetrievePwdActivity.this, "密保答案验证失败!", Toast.LENGTH_SHORT).show();
			}

			result = true;
		} else if (packet instanceof ResetPwdPacket) {
			CustomDialog dialog = new CustomDialog(this);
			// The account typed on the first step is the dialog title.
			dialog.setTitleText(account);
			if (packet.isSuccess()) {
				dialog.setMessage("您的帐号密码已重置成功，请使用新密码登陆!");
				dialog.setCancelable(false);
			} else {
				dialog.setMessage("您的帐号密码重置失败!");
			}
			// Both outcomes share RetrievePwdCloseListener on OK; only the success dialog cannot
			// be cancelled.
			dialog.setPositiveButton(R.string.ok, new RetrievePwdCloseListener(this));
			dialog.show();

			result = true;
		}

		return result;
	}

	/**
	 * 处理连接失败的事件
	 */
	@Override
	public final boolean filterPacket(BaseEvent event) {
		WaitingDialog.dismissCurrent();
		// connector must be non-null by the time any event arrives here.
		connector.shutdown();
		// A failed question lookup only shows a toast and leaves the account field as it is.
		if (event instanceof GetQuestionsRequest) {
			Toast.makeText(RetrievePwdActivity.this, "账号不存在，请输入正确的账号！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(RetrievePwdActivity.this, "服务器失去响应，请重新尝试", Toast.LENGTH_SHORT).show();
			// Returns to step one: hides both later sections, clears the answers, cached answers
			// and passwords, unlocks the account and shows its button again.
			questionsLayout.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.GONE);
			answer1Edit.setText("");
			answer2Edit.setText("");
			answer3Edit.setText("");
			cachedAnswer1 = null;
			cachedAnswer2 = null;
			cachedAnswer3 = null;
			newPwdEdit.setText("");
			newPwdAgainEdit.setText("");
			accountEdit.setEnabled(true);
			accountEdit.setFocusable(true);
			okButton.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.retrieve_pwd);

		// 初始化
		accountEdit = (EditText) findViewById(R.id.etAccount);
		// Starts step one; hidden once the questions appear and shown again when a later step
		// fails.
		okButton			= (Button) findViewById(R.id.btnOk);

		okButton.setOnClickListener(new RetrievePwdAccountListener(this));

		questionsLayout = (LinearLayout) findViewById(R.id.layoutQuestions);
		modifyLayout		= (LinearLayout) findViewById(R.id.layoutModifyPwd);
		question1View		= (TextView) findViewById(R.id.tvQuestion1);
		question2View		= (TextView) findViewById(R.id.tvQuestion2);
		question3View		= (TextView) findViewById(R.id.tvQuestion3);
		answer1Edit			= (MaxBytesEditText) findViewById(R.id.etAnswer1);
		answer2Edit			= (MaxBytesEditText) findViewById(R.id.etAnswer2);
		answer3Edit			= (MaxBytesEditText) findViewById(R.id.etAnswer3);


		titleText				= (TextView) findViewById(R.id.tvTitleName);
		titleText				.setText(R.string.retrieve_pwd_title_text);
		backButton				= (ImageView) findViewById(R.id.ivTitleBtnLeft);
		backButton				.setVisibility(View.VISIBLE);
		backButton				.setOnClickListener(new RetrievePwdBackListener(this));

		// Each answer field is limited to 20 bytes.
		answer1Edit				.setMaxBytes( 20 );
		answer2Edit				.setMaxBytes( 20 );
		answer3Edit				.setMaxBytes( 20 );

		submitButton = (Button) findViewById(R.id.btnAnswersSubmit);
		submitButton.setOnClickListener(new RetrievePwdAnswerListener(this));

		newPwdEdit				= (EditText) findViewById(R.id.etNewPwd);
		newPwdAgainEdit			= (EditText) findViewById(R.id.etNewPwd2);

		submitResetButton = (Button) findViewById(R.id.btnSubmit);
		submitResetButton.setOnClickListener(new RetrievePwdResetListener(this));

	}

	@Override
	protected void onDestroy() {

		// Null-checked because the field starts as null.
		if (connector != null) {
			connector.shutdown();
		}
		super.onDestroy();
	}

}
