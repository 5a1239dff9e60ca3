/*
 * Account registration screen that sends a request to a chosen server and shows the outcome.
 * onCreate fills a server list from ServerConfig's areas and wires the buttons to listener objects
 * that receive this activity. The activity is the PacketFilter for the request. A RegisterPacket
 * reply shows either the new user ID or the error text, and a failed-connection event shows a
 * toast. Both paths dismiss the waiting dialog and shut the connector down. On success the chosen
 * area is saved as the current server configuration.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.adapter.SimpleAccountListAdapter;
import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.listener.PacketFilter;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.packet.RegisterPacket;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.protocol.Response;
import com.fenrirex.mergelife.widget.MaxBytesEditText;

import java.util.ArrayList;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends Activity implements PacketFilter {
	// 数据
	Account	account	= new Account();	// 账号信息

	// GUI部件
	// 标题
	ImageView		backButton;											// 返回按钮
	TextView		titleText;											// 标题文本
	//
	MaxBytesEditText		phoneEdit;										// 手机号（帐号）
	EditText				pwdEdit;											// 密码
	EditText				pwdAgainEdit;										// 再输密码
	//
	Button					registerButton;										// 注册按钮
	ImageButton				serverSwitchButton;									// 切换按钮

	// 下拉列表选择菜单，用于显示所有服务器列表
	TextView				serverLabel;
	PopupWindow				serverPopup;// 下拉列表窗口，用于显示所有服务器列表
	ListView				serverListView;																// 服务器列表View
	SimpleAccountListAdapter	serverAdapter;																// 服务器列表的适配器
	/**
	 * Operator names in ServerConfig area order, so list position i matches getAreaAt(i).
	 */
	ArrayList				serverItems;														// 用于填充服务器列表的模型
	int						serverPort;																// 当前选择的服务器端口
	String					serverIp;

	// 选择的地区变量
	AreaInfo				serverInfo;

	/**
	 * filterPacket and filterPacket call shutdown on this, so it must be set before any request is
	 * sent.
	 */
	BaseConnector connector = null; // 与服务器的连接

	String					registerDate			= null;
	/**
	 * Given to the server-list adapter in onCreate.
	 */
	Handler					handler = new RegisterHandler(this);

	/**
	 * 处理服务器返回的包
	 */
	@Override
	public final boolean filterPacket(Response packet) {
		// Runs before the type check, so the dialog closes and the connection ends for any reply,
		// including an unexpected packet type.
		WaitingDialog.dismissCurrent();
		connector.shutdown();

		if (packet instanceof RegisterPacket) {
			RegisterPacket registerPacket = (RegisterPacket) packet;
			CustomDialog dialog = new CustomDialog(this);
			
			// The success dialog cannot be cancelled, so the user must press OK, which goes to
			// RegisterResultClickListener with the packet.
			if (registerPacket.isSuccess()) {
				dialog.hideTitleLayout();
				dialog.setMessage("恭喜\n注册成功\n" + "您的用户ID为" + registerPacket.getResultText()
						+ "\n登陆之后，请设置您的自定义问题\n" + "方便密码找回！");
				dialog.setPositiveButton(R.string.ok,
						new RegisterResultClickListener(RegisterActivity.this, registerPacket));
				dialog.setCancelable(false);
				// Makes the chosen area current and persists it; ResetPwdQuestionsActivity
				// connects through the current area.
				SettingsManager.getInstance().getServerConfig().selectArea(serverInfo);
				SettingsManager.getInstance().saveServerConfig();
			} else {
				dialog.setTitleText("注册失败");
				dialog.setMessage("申请帐号失败" + "\n原因：" + registerPacket.getErrorText());
				dialog.setPositiveButton(R.string.ok, null);

			}
			dialog.show();

		}
		// Always true: every reply counts as consumed, whatever its type.
		return true;
	}

	/**
	 * 处理连接失败的事件
	 */
	@Override
	public final boolean filterPacket(BaseEvent event) {
		// Any BaseEvent reaching here is treated as a connection failure.
		Toast
				.makeText(this, "无法连接上服务器，请稍候再试", Toast.LENGTH_SHORT)
				.show();
		WaitingDialog.dismissCurrent();
		connector.shutdown();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.register);

		// 初始化服务器列表
		serverItems = new ArrayList();
		// One list entry per configured area; with zero areas the list is empty.
		int size = ServerConfig.getAreaCount();
		for (int i = 0; i < size; i++) {
			AreaInfo	info	= ServerConfig.getAreaAt(i);
			String name = info.getOperatorName();
			serverItems.add(name);
		}

		serverAdapter = new SimpleAccountListAdapter(serverItems, this, handler);

		// 绑定GUI部件
		phoneEdit = (MaxBytesEditText) findViewById(R.id.etRegNickName);
		// The phone number field is capped at 11 bytes.
		phoneEdit.setMaxBytes(11);
		pwdEdit = (EditText) findViewById(R.id.etRegPwd);
		pwdAgainEdit = (EditText) findViewById(R.id.etRegPwdAgain);
		backButton = (ImageView) findViewById(R.id.ivTitleBtnLeft);
		titleText = (TextView) findViewById(R.id.tvTitleName);
		registerButton = (Button) findViewById(R.id.btnRegister);

		serverSwitchButton = (ImageButton)findViewById(R.id.btn_register_server_switch);
		serverLabel = (TextView)findViewById(R.id.tv_register_server);

		titleText.setText("注  册");
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new BackClickListener(this));

		// 注册操作
		registerButton.setOnClickListener(new RegisterSubmitListener(this));

		// 服务器列表选择
		serverListView = new ListView(this);
		// A transparent cache hint stops ListView drawing its default dark background while
		// scrolling.
		serverListView.setCacheColorHint(Color.TRANSPARENT);
		serverListView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		serverListView.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_popup_item_selector));
		serverListView.setAdapter(serverAdapter);

		serverSwitchButton.setOnClickListener(new RegisterDropdownClickListener(RegisterActivity.this));

	}
}
