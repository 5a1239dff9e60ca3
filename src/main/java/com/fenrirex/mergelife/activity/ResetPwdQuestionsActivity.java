/*
 * Checks an account's three password-security answers before moving on to SetPwdQuestionsActivity.
 * With a "comefrom" extra, the logged-in account comes from the session and its questions from the
 * Intent, and they show at once. Otherwise the questions arrive in a GetQuestionsPacket. onCreate
 * opens a UDP or TCP connection, as the server config says, to the current area's home server with
 * reconnect off, and onDestroy shuts it. Replies come back through filterPacket: a question list
 * fills the three labels, and verified answers, or an account without questions, open the
 * set-questions screen.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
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
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.connection.UdpConnector;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.packet.GetQuestionsPacket;
import com.fenrirex.mergelife.packet.VerifyPwdAnswersPacket;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.request.GetQuestionsRequest;
import com.fenrirex.mergelife.widget.MaxBytesEditText;

import java.util.ArrayList;

/**
 * 设置密码问题
 * 
 */
public class ResetPwdQuestionsActivity extends ObserverActivity {
	// GUI部件
	// 顶端标题栏
	ImageView		backButton;	// 返回按钮
	TextView		titleText;	// 标题文本
	// 账号部分
	EditText				accountEdit;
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

	// 数据
	BaseConnector			connector						= null;	// 与服务器的连接
	/**
	 * Given to connector.connect, so connection callbacks go through ResetPwdQuestionsHandler.
	 */
	private Handler			handler						= new ResetPwdQuestionsHandler(this);
	// cached
	String				account;
	String				cachedAnswer1;
	String				cachedAnswer2;
	String				cachedAnswer3;

	private void goToSetQuestions() {
		// Starts the next screen without finishing this one, so Back returns here.
		Intent goSetQustion = new Intent(ResetPwdQuestionsActivity.this, SetPwdQuestionsActivity.class);
		startActivity(goSetQustion);
	}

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
				// The account is locked once its questions are shown. filterPacket unlocks it when
				// the request fails.
				accountEdit.setEnabled(false);
				accountEdit.setFocusable(false);
			}else{
				// An account without questions goes straight to setting new ones.
				Toast.makeText(ResetPwdQuestionsActivity.this, "该帐号没有设置过密码问题!", Toast.LENGTH_SHORT).show();
				goToSetQuestions();
			}
			result = true;
		} else if (packet instanceof VerifyPwdAnswersPacket) {
			if (packet.isSuccess()) {
				goToSetQuestions();
			}else{
				// A wrong answer only opens this dialog; the questions and entered answers stay on
				// screen.
				CustomDialog dialog = new CustomDialog(this);
				dialog.setTitleText("错误提示");
				dialog.setMessage("对不起，您输入的密保问题答案有误！");
				dialog.setNegativeButton(R.string.ok, null);

				dialog.show();
			}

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
		// connector is created in onCreate, so it is non-null here.
		connector.shutdown();
		// A failed GetQuestionsRequest is the account lookup step, so only a toast is shown. Any other
		// failure resets the screen back to account entry.
		if( event instanceof GetQuestionsRequest ){
			Toast.makeText(ResetPwdQuestionsActivity.this, "无法连接上服务器，请稍候再试", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(ResetPwdQuestionsActivity.this, "服务器失去响应，请重新尝试", Toast.LENGTH_SHORT)
					.show();
			questionsLayout.setVisibility(View.GONE);
			answer1Edit		.setText("");
			answer2Edit		.setText("");
			answer3Edit		.setText("");
			cachedAnswer1	= null;
			cachedAnswer2	= null;
			cachedAnswer3	= null;
			accountEdit.setEnabled(true);
			accountEdit.setFocusable(true);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_pwd_questions);

		// 初始化
		accountEdit = (EditText) findViewById(R.id.etAccount);
		questionsLayout = (LinearLayout) findViewById(R.id.layoutQuestions);
		question1View		= (TextView) findViewById(R.id.tvQuestion1);
		question2View		= (TextView) findViewById(R.id.tvQuestion2);
		question3View		= (TextView) findViewById(R.id.tvQuestion3);

		answer1Edit			= (MaxBytesEditText) findViewById(R.id.etAnswer1);
		answer2Edit			= (MaxBytesEditText) findViewById(R.id.etAnswer2);
		answer3Edit			= (MaxBytesEditText) findViewById(R.id.etAnswer3);
		titleText = (TextView) findViewById(R.id.tvTitleName);
		titleText.setText(R.string.retrieve_pwd_title_text);
		backButton = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new ResetPwdQuestionsBackListener(this));

		// Each answer field is limited to 20 bytes.
		answer1Edit.setMaxBytes(20);
		answer2Edit.setMaxBytes(20);
		answer3Edit.setMaxBytes(20);

		submitButton		= (Button) findViewById(R.id.btnAnswersSubmit);
		submitButton.setOnClickListener(new ResetPwdQuestionsSubmitListener(this));

		Intent intent = getIntent();

		// Only the presence of the key matters; its value is never read.
		if( intent.hasExtra( "comefrom" ) ){
			titleText.setText( "密保验证" );
			account = IMClientApp.getInstance().getSession().getAccount().getId();
			accountEdit.setText(account);
			question1View.setText(intent.getStringExtra("question1"));
			question2View.setText(intent.getStringExtra("question2"));
			question3View.setText(intent.getStringExtra("question3"));
			questionsLayout.setVisibility(View.VISIBLE);
			accountEdit.setEnabled(false);
			accountEdit.setFocusable(false);
		}

		// 网络通信
		ServerConfig conf = SettingsManager.getInstance().getServerConfig();
		if (connector == null) {
			// UDP when the config asks for it, TCP otherwise; reconnect is then disabled on the
			// new connector.
			if (conf.isUdpConnect()) {
				connector = new UdpConnector(null);
			} else {
				connector = new TcpConnector(null);
			}

			connector.disableReconnect();
		}

		AreaInfo area = conf.getCurrentArea();
		// Connects to the home server of the currently selected area, the one RegisterActivity
		// saves after registering.
		connector.setServer(area.getHomeServerIp(), area.getHomeServerPort());
		connector.connect(handler);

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
