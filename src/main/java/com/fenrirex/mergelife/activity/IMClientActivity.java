/*
 * Sets up the frame in onCreate: header views filled from the app session, the contact panel's
 * four buttons, the three tabs, the gesture detector, a bound FenrirexService and the phone
 * listener. Each bottom-bar click goes through FrameTabClickListener, which stores
 * currentTabIndex, changes the tab host and then calls switchTab. onDestroy undoes the
 * registrations made in onCreate. The static instance lets other code reach the live frame.
 */
package com.fenrirex.mergelife.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.ActivityStack;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.common.StatusIconCache;
import com.fenrirex.mergelife.database.AlarmDao;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.service.FenrirexService;
import com.fenrirex.mergelife.widget.Panel;

/**
 * The main frame after login: a header with the own nickname, signature and status, and three tabs,
 * "home" (HomeGroup), "chat" (ChatGroup, whose four sub-tabs the contact panel selects) and
 * "session" (RecentChatGroup), switched by the bottom bar or a horizontal fling.
 */
public class IMClientActivity extends TabActivity {
	/** Set in onCreate and cleared in onDestroy. */
	private static IMClientActivity instance;
	/** Set when a child consumed the touch, so the current fling must not switch tabs. */
	static boolean ignoreFling = false;

	/**
	 * Bottom-bar ids in tab order, so position 0, 1 or 2 matches the index FrameTabClickListener
	 * stores in currentTabIndex.
	 */
	static final int[] TAB_IDS = { R.id.tab1, R.id.tab2, R.id.tab3 };

	IMClientApp app;
	TabHost tabHost;
	/**
	 * Starts at 0 to match the initially selected tab1 and the switchTab(0) call in onCreate.
	 */
	int currentTabIndex = 0;
	View tabIcon1;
	View tabIcon2;
	View tabIcon3;
	/**
	 * Starts as the friends button, which onCreate marks selected.
	 */
	Button selectedPanelTab;
	Panel contactPanel;

	private TextView nickNameText;
	private TextView signatureText;
	private ImageView statusIcon;
	private TextView homeLinkText;
	private Button alarmLogButton;
	private GestureDetector gestureDetector;
	private FenrirexServiceConnection serviceConnection;

	/**
	 * Returns null before onCreate runs and after onDestroy.
	 */
	public static IMClientActivity getInstance() {
		return instance;
	}

	public static void setIgnoreFling() {
		ignoreFling = true;
	}

	public static void clearIgnoreFling() {
		ignoreFling = false;
	}

	public final int getCurrentTab() {
		return currentTabIndex;
	}

	/** Shows the number of unread alarms on the alarm log button. */
	public final void updateUnreadCount() {
		// Builds a fresh AlarmDao over the home database on each call. For example, 3 unread rows
		// give the label with "(3)" appended, and 0 gives the bare label.
		long unread = new AlarmDao(app.getHomeDb()).countUnread();
		alarmLogButton.setText(unread > 0 ? "报警日志(" + unread + ")" : "报警日志");
	}

	public final void updateStateIcon() {
		// The icon resource is looked up from the session's current status on each call.
		statusIcon.setImageResource(StatusIconCache.getStatusIconRes(app.getSession().getStatus()));
	}

	public final void updateSignature() {
		SessionState session = app.getSession();
		nickNameText.setText(session.getAccount().getName());
		signatureText.setText(session.getAccount().getSign());
	}

	/** Shows whether the home server link is up. */
	public final void setHomeOnline(boolean connected) {
		homeLinkText.setText(connected ? "家居在线" : "家居离线");
		// The selected state follows the link, so a state-based background or text color can show
		// it.
		homeLinkText.setSelected(connected);
	}

	public final void collapseContactPanel() {
		// Only an open panel is closed, so calling this when it is already closed does nothing.
		if (contactPanel.isOpen()) {
			contactPanel.setOpen(false, true);
		}
	}

	/** Called once the tab host shows tab index; the contact panel belongs to the chat tab. */
	final void switchTab(int index) {
		collapseContactPanel();
		// Index 1 is the chat tab. On any other tab the panel is removed from layout entirely.
		contactPanel.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The tag is both the indicator text and the key used by setCurrentTabByTag. Each tab's
	 * content is an activity started with the USERNAME extra.
	 */
	private void addTab(String tag, Class cls, String userName) {
		Intent intent = new Intent(this, cls).putExtra("USERNAME", userName);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_client_frame);
		instance = this;
		app = (IMClientApp) getApplication();
		// Paired with remove in onDestroy.
		ActivityStack.getInstance().push(this);

		nickNameText = (TextView) findViewById(R.id.tvFrameNickName);
		signatureText = (TextView) findViewById(R.id.tvFrameSignature);
		statusIcon = (ImageView) findViewById(R.id.ivFrameStatus);
		homeLinkText = (TextView) findViewById(R.id.tvFrameHomeLink);
		alarmLogButton = (Button) findViewById(R.id.btnFrameAlarmLog);
		alarmLogButton.setOnClickListener(new AlarmLogClickListener(this));
		findViewById(R.id.btnFrameSetting).setOnClickListener(new SettingClickListener(this));
		findViewById(R.id.ivFrameHead).setOnClickListener(new SelfInfoSettingClickListener(this));
		// The header is filled from the session before any update arrives, and the home link
		// starts offline until setHomeOnline(true) is called.
		updateSignature();
		updateStateIcon();
		updateUnreadCount();
		setHomeOnline(false);

		contactPanel = (Panel) findViewById(R.id.contactPanel);
		ChatTabClickListener panelListener = new ChatTabClickListener(this);
		int[] panelIds = { R.id.btnPanelFriends, R.id.btnPanelTroop, R.id.btnPanelSearch, R.id.btnPanelAddFriend };
		for (int i = 0; i < panelIds.length; i++) {
			Button button = (Button) findViewById(panelIds[i]);
			// The tag is the button's index (0 to 3), so one shared listener can tell the buttons
			// apart.
			button.setTag(Integer.valueOf(i));
			button.setOnClickListener(panelListener);
		}
		selectedPanelTab = (Button) findViewById(panelIds[0]);
		selectedPanelTab.setSelected(true);
		contactPanel.setOpen(false, false);

		tabHost = getTabHost();
		// The login intent's user name is passed on to all three tab activities, and it is null if
		// the extra is absent.
		String userName = getIntent().getStringExtra("USERNAME");
		addTab("home", HomeGroup.class, userName);
		addTab("chat", ChatGroup.class, userName);
		addTab("session", RecentChatGroup.class, userName);

		FrameTabClickListener tabListener = new FrameTabClickListener(this);
		tabIcon1 = findViewById(R.id.tab1);
		tabIcon2 = findViewById(R.id.tab2);
		tabIcon3 = findViewById(R.id.tab3);
		tabIcon1.setOnClickListener(tabListener);
		tabIcon2.setOnClickListener(tabListener);
		tabIcon3.setOnClickListener(tabListener);
		tabIcon1.setSelected(true);
		// With index 0 this closes the contact panel and hides it, because it belongs only to the
		// chat tab.
		switchTab(0);

		gestureDetector = new GestureDetector(this, new TabFlingListener(this));
		serviceConnection = new FenrirexServiceConnection(this);
		// BIND_AUTO_CREATE starts the service if it is not running. The same connection object is
		// unbound in onDestroy.
		bindService(new Intent(this, FenrirexService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		app.registerPhoneListener();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children get the event first, and the detector still sees every event, even consumed
		// ones. The ignoreFling flag lets a child stop a fling from switching tabs.
		gestureDetector.onTouchEvent(ev);
		return handled;
	}

	/** Back is taken here, before the tab content sees it, so every tab screen offers the exit dialog. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first ACTION_DOWN reaches onKeyDown and opens the dialog. The up event and
			// auto-repeats return true and do nothing, so holding back opens one dialog.
			return event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0
					|| onKeyDown(event.getKeyCode(), event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setTitleText("退出");
			Button logoutButton = new Button(this);
			logoutButton.setText("注销并退出");
			logoutButton.setOnClickListener(new LogoutClickListener(this, dialog));
			dialog.setInfoView(logoutButton);
			dialog.setPositiveButton("后台运行", new ExitToBackgroundClickListener(this, dialog));
			dialog.setNegativeButton(R.string.cancel, new DismissDialogClickListener(this, dialog));
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume clears the app's foreground flag, and onUserLeaveHint sets it. The leave hint
		// fires when the user leaves with Home, not when a dialog covers this screen.
		app.setForeground(false);
	}

	@Override
	protected void onUserLeaveHint() {
		app.setForeground(true);
		super.onUserLeaveHint();
	}

	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: phone listener, service binding, stack entry, then instance,
		// which makes getInstance return null.
		app.unregisterPhoneListener();
		unbindService(serviceConnection);
		ActivityStack.getInstance().remove(this);
		instance = null;
		super.onDestroy();
	}
}
