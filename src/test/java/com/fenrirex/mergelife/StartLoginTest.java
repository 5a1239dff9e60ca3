/*
 * Drives the splash and login screens end to end against the test server. The tests cover
 * auto-login from saved settings, refusal toasts, cancelling a login in progress, the account
 * history popup, how the two checkboxes keep each other consistent, the custom server dialog, the
 * register and recovery links and the options menu. Each test launches an activity, fills its
 * fields, clicks, and follows the next started activity. Settings are seeded or read through the
 * default SharedPreferences and the per-account and "accounts" preference files. Popup lists are
 * found by walking the topmost window view, and their ListView is laid out so its rows exist as
 * children for popupRows and popupRow to read.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.activity.RegisterActivity;
import com.fenrirex.mergelife.activity.RetrievePwdActivity;
import com.fenrirex.mergelife.activity.SettingActivity;
import com.fenrirex.mergelife.activity.SplashActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.protocol.BaseEvent;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start and the login screen: jobs 1-8 of issue 7. */
public class StartLoginTest extends AppTestCase {

	@Test
	public void startOpensLoginThenAutoLogsInWithTheSavedPassword() {
		launch(SplashActivity.class, new Intent());
		LoginActivity login = followTo(LoginActivity.class);
		type(login, R.id.accountEdit, "13800000001");
		type(login, R.id.et_login_password, "123456");
		// Auto-login is checked here so that the later splash launch can skip the form.
		click(login, R.id.cbAutoLogin);
		click(login, R.id.btnLogin);
		followTo(IMClientActivity.class);

		// The app starts again: the launcher logs in with what the login saved.
		IMClientApp.getInstance().getSession().shutdownConnectors();
		// Waiting for the server to report status 0 makes the second login a fresh one rather than
		// the old session still being counted.
		waitFor("logged out", () -> server.im().status("10001") == 0);
		launch(SplashActivity.class, new Intent());
		followTo(IMClientActivity.class);
		assertEquals(1, server.im().status("10001"));
		// The account name and a contact database named with _10001_ show that auto-login loaded
		// this account's data, not just a connection.
		assertEquals("张三", IMClientApp.getInstance().getSession().getAccount().getName());
		assertTrue(IMClientApp.getInstance().getContactDb().getDatabaseName().contains("_10001_"));
	}

	@Test
	public void startGoesToLoginWhenTheServerDoesNotAnswer() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.accountEdit, "13800000001");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.cbAutoLogin);
		click(login, R.id.btnLogin);
		followTo(IMClientActivity.class);
		IMClientApp.getInstance().getSession().shutdownConnectors();

		// The static reply timeout is saved and cut to 300 ms so that the silent server makes
		// login fail fast. The finally block puts it back so later tests keep the normal timeout.
		long timeout = ReflectionHelpers.getStaticField(BaseEvent.class, "timeoutMillis");
		ReflectionHelpers.setStaticField(BaseEvent.class, "timeoutMillis", 300L);
		// Nobody ever calls accept or reads from this socket, so the connection can be made but no
		// reply ever comes.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Pointing the home server port at the silent socket makes the splash's auto-login,
			// enabled above, go there.
			PreferenceManager.getDefaultSharedPreferences(app()).edit()
					.putString("HomeServerPort", String.valueOf(silent.getLocalPort())).commit();
			launch(SplashActivity.class, new Intent());
			followTo(LoginActivity.class);
			assertEquals("登录失败：服务器没有响应", latestToast());
		} finally {
			ReflectionHelpers.setStaticField(BaseEvent.class, "timeoutMillis", timeout);
		}
	}

	@Test
	public void loginOpensFrameAndRemembersTheAccount() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.accountEdit, "13800000001");
		type(login, R.id.et_login_password, "123456");
		// Only save-password is checked, so the next form must show the password but leave
		// auto-login off.
		click(login, R.id.cbSavePwd);
		click(login, R.id.btnLogin);
		followTo(IMClientActivity.class);
		assertEquals(1, server.im().status("10001"));

		IMClientApp.getInstance().getSession().shutdownConnectors();
		// This second form is filled only from what the first login stored.
		LoginActivity next = launch(LoginActivity.class, new Intent());
		assertEquals("13800000001", text(next, R.id.accountEdit));
		assertEquals("123456", text(next, R.id.et_login_password));
		assertTrue(checked(next, R.id.cbSavePwd));
		assertFalse(checked(next, R.id.cbAutoLogin));
		click(next, R.id.btnHistoryAccounts);
		// A successful login adds its account to the history popup.
		assertEquals(Arrays.asList("13800000001"), popupRows());
	}

	@Test
	public void plainSavedPasswordIsShownKeptAndLogsIn() {
		// A saved config that holds the password only in plain form.
		app().getSharedPreferences("13800000001", 0).edit().putBoolean("SavePwd", true)
				.putString("Password", "123456").commit();
		// LastUser names the per-account preference file, and the form loads SavePwd and Password
		// from that file.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("LastUser", "13800000001").commit();
		assertEquals("123456", text(launch(LoginActivity.class, new Intent()), R.id.et_login_password));

		// A second launch checks that showing the plain password once neither lost nor changed it,
		// and that it still logs in.
		LoginActivity next = launch(LoginActivity.class, new Intent());
		assertEquals("123456", text(next, R.id.et_login_password));
		click(next, R.id.btnLogin);
		followTo(IMClientActivity.class);
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.accountEdit, "13800000001");
		// With only the account filled, the form refuses at once and the login button stays shown.
		click(login, R.id.btnLogin);
		assertEquals("帐号或密码不能为空", latestToast());
		assertTrue(login.findViewById(R.id.btnLogin).isShown());

		type(login, R.id.et_login_password, "654321");
		click(login, R.id.btnLogin);
		waitFor("the form", () -> login.findViewById(R.id.btnLogin) != null);
		assertEquals("用户不存在或密码错误", latestToast());
		// Status 0 on the server and a stopped main connector show that a refused login leaves no
		// session open.
		assertEquals(0, server.im().status("10001"));
		assertFalse(IMClientApp.getInstance().getSession().getMainConnector().running);
	}

	@Test
	public void cancelOrBackWhileLoggingInClosesTheConnection() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The timeout bounds each of the two accept calls below, one for each login attempt.
			silent.setSoTimeout(20000);
			PreferenceManager.getDefaultSharedPreferences(app()).edit()
					.putString("HomeServerPort", String.valueOf(silent.getLocalPort())).commit();
			LoginActivity login = launch(LoginActivity.class, new Intent());
			type(login, R.id.accountEdit, "13800000001");
			type(login, R.id.et_login_password, "123456");

			click(login, R.id.btnLogin);
			Socket first = silent.accept();
			// arrived polls until request bytes reach the server, so cancel is pressed while a
			// login is really in flight.
			waitFor("the login request", () -> arrived(first));
			click(login, R.id.btnLoginCancel);
			assertTrue(login.findViewById(R.id.btnLogin).isShown());
			// readToEnd returns -1 only once the client has closed its side, so this proves cancel
			// closed the connection. If the connection stayed open, the read would time out and
			// throw.
			assertEquals(-1, readToEnd(first));

			click(login, R.id.btnLogin);
			Socket second = silent.accept();
			waitFor("the login request", () -> arrived(second));
			// onKeyDown returning true shows that back is consumed while logging in, rather than
			// leaving the screen.
			assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(login.findViewById(R.id.btnLogin).isShown());
			assertEquals(-1, readToEnd(second));
		}
	}

	@Test
	public void accountHistoryListsFiltersPicksAndDeletes() {
		// The popup orders accounts by their stored long, largest first. 3000, 2000, 1000 gives
		// the order 10003, 13800000002, 13800000001.
		app().getSharedPreferences("accounts", 0).edit().putLong("13800000001", 1000L)
				.putLong("10003", 3000L).putLong("13800000002", 2000L).commit();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.btnHistoryAccounts);
		assertEquals(Arrays.asList("10003", "13800000002", "13800000001"), popupRows());

		// Typing narrows the popup to matching accounts while keeping their order.
		type(login, R.id.accountEdit, "138");
		assertEquals(Arrays.asList("13800000002", "13800000001"), popupRows());
		// Row 1 of the filtered list is 13800000001.
		popupRow(1).performClick();
		idleMain();
		assertEquals("13800000001", text(login, R.id.accountEdit));

		type(login, R.id.accountEdit, "100");
		click(login, R.id.btnHistoryAccounts);
		assertEquals(Arrays.asList("10003"), popupRows());
		((ViewGroup) popupRow(0).getParent()).getChildAt(1).performClick();
		idleMain();
		// Deleting the account shown in the field clears the field and removes its entry from the
		// accounts file.
		assertEquals("", text(login, R.id.accountEdit));
		assertFalse(app().getSharedPreferences("accounts", 0).contains("10003"));
		// With the field empty, the full remaining list shows again.
		click(login, R.id.btnHistoryAccounts);
		assertEquals(Arrays.asList("13800000002", "13800000001"), popupRows());
	}

	@Test
	public void autoLoginAndSavePasswordKeepEachOtherConsistent() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.cbAutoLogin);
		// Checking auto-login forces save-password on, and unchecking save-password then forces
		// auto-login off, so auto-login never stands without a saved password.
		assertTrue(checked(login, R.id.cbSavePwd));
		click(login, R.id.cbSavePwd);
		assertFalse(checked(login, R.id.cbAutoLogin));
	}

	@Test
	public void customServerIsSavedAndUsedByTheNextLogin() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		prefs.edit().putString("HomeServerPort", "1").commit();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.btn_login_server_switch);
		assertEquals(Arrays.asList("示例运营商", "自定义"), popupRows());
		popupRow(0).performClick();
		idleMain();
		assertEquals("示例运营商", text(login, R.id.tv_login_server));
		// Picking row 0 stores Area 3, while the custom entry below stores Area 1.
		assertEquals(3, prefs.getInt("Area", 0));

		// An address of three parts is refused and not saved.
		String savedIp = prefs.getString("HomeServerIP", "");
		// Three dotted parts fail the address check, so neither the toast nor the stored IP may
		// change.
		submitCustomServer(login, "127.0.0", String.valueOf(server.getPort()));
		assertEquals("输入的地址格式不正确", latestToast());
		assertEquals(savedIp, prefs.getString("HomeServerIP", ""));

		submitCustomServer(login, "127.0.0.1", String.valueOf(server.getPort()));
		assertEquals("自定义", text(login, R.id.tv_login_server));
		assertEquals(1, prefs.getInt("Area", 0));
		// The accepted port is written to the same key that the next login reads.
		assertEquals(String.valueOf(server.getPort()), prefs.getString("HomeServerPort", ""));

		type(login, R.id.accountEdit, "13800000002");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btnLogin);
		followTo(IMClientActivity.class);
		assertEquals(1, server.im().status("10002"));
	}

	@Test
	public void customServerPortPastItsRangeIsRefused() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		LoginActivity login = launch(LoginActivity.class, new Intent());
		String savedPort = prefs.getString("HomeServerPort", "");
		// Both values lie past 65535, and the eleven-digit one also overflows an int. Either way
		// the form must refuse and keep the saved port.
		for (String port : new String[] { "99999999999", "70000" }) {
			submitCustomServer(login, "127.0.0.1", port);
			assertEquals("输入的地址格式不正确", latestToast());
			assertEquals(savedPort, prefs.getString("HomeServerPort", ""));
		}
	}

	@Test
	public void linksOpenPasswordRecoveryAndRegisterWhichFillsTheNewId() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.tv_login_forget_pwd);
		followTo(RetrievePwdActivity.class);

		click(login, R.id.tv_login_register);
		// Register is started for a result, so the test hands the result back itself through
		// receiveResult.
		ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
		type(login, R.id.et_login_password, "secret");
		// The reg_id extra fills the account field with the new id and clears the password typed
		// just before.
		shadowOf(login).receiveResult(register.intent, 10, new Intent().putExtra("reg_id", "10004"));
		assertEquals("10004", text(login, R.id.accountEdit));
		assertEquals("", text(login, R.id.et_login_password));
	}

	@Test
	public void menuShowsAboutAndOpensNetworkSettings() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		// A RoboMenu takes the place of the system menu so that onCreateOptionsMenu can inflate
		// the items selected below.
		RoboMenu menu = new RoboMenu(login);
		login.onCreateOptionsMenu(menu);
		login.onOptionsItemSelected(menu.findItem(R.id.menu_about));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("MergeLife 1.0 2026-08-01", text(about, android.R.id.title));

		login.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
		SettingActivity settings = followTo(SettingActivity.class);
		// The network extra asks the settings screen to open on its network section.
		assertTrue(settings.getIntent().getBooleanExtra("network", false));
	}

	// ---- helpers ----

	/** Picks the custom operator, fills its dialog with this machine's addresses and presses OK. */
	private static void submitCustomServer(LoginActivity login, String homeIp, String port) {
		click(login, R.id.btn_login_server_switch);
		// Row 1 of the operator popup is the custom entry, which opens the address dialog.
		popupRow(1).performClick();
		idleMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.etHomeServerIP, homeIp);
		type(dialog, R.id.etHomeServerPort, port);
		type(dialog, R.id.etStunServerIP, "127.0.0.1");
		type(dialog, R.id.etTurnServerIP, "127.0.0.1");
		// The dialog's button2 submits the typed addresses.
		dialog.findViewById(android.R.id.button2).performClick();
		// Idling runs the click's posted work before the caller checks the toast and preferences.
		idleMain();
	}

	private static void idleMain() {
		// Runs the main looper's pending tasks so that popup and dialog clicks take effect before
		// the next check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	private static boolean checked(Activity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	/** The list in the topmost popup window. */
	private static ListView popupList() {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// The last window view is the topmost, which holds the popup just shown.
		ListView list = findList(windows.get(windows.size() - 1));
		assertNotNull("no list shown in a popup", list);
		// A popup list has no row children until measured and laid out. Fixed bounds of 480 wide
		// by at most 800 high make it create its rows, so rows below 800 pixels would not be
		// found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		return list;
	}

	/**
	 * Depth-first search that returns the first ListView found, or null when the tree holds none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}

	/** The text of each row of the popup list, top to bottom. */
	private static List<String> popupRows() {
		ListView list = popupList();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
		return rows;
	}

	/** The text of a row of the popup list (what the user taps). */
	private static TextView popupRow(int position) {
		return (TextView) ((ViewGroup) popupList().getChildAt(position)).getChildAt(0);
	}

	private static boolean arrived(Socket socket) {
		try {
			// available() counts bytes received but not yet read, so this check never blocks and
			// turns true once any request byte lands.
			return socket.getInputStream().available() > 0;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static int readToEnd(Socket socket) throws Exception {
		// The 5 s timeout turns a connection that stays open into a thrown timeout instead of a
		// hang.
		socket.setSoTimeout(5000);
		InputStream in = socket.getInputStream();
		int b;
		while ((b = in.read()) != -1)
			;
		// b is always -1 when the loop ends, so the caller's check passes only when the stream
		// really ended.
		return b;
	}
}
