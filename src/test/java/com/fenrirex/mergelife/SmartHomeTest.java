/*
 * Robolectric tests for the home tab, run against the fake server from HomeTestCase, which pushes
 * home states, device lists and alarms and records acks, remarks and device states. They check the
 * order and online shading of the home list, the auth password prompt and saved passwords, remark
 * editing, how alarms are stored, acked and counted as unread, the alarm log and its cursors, the
 * separate home server connection, and what happens after a refused home login. homes() turns the
 * list into one string, so order and online state are checked in a single compare.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.AlarmLogActivity;
import com.fenrirex.mergelife.activity.HomeManageActivity;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.activity.SmartHomeActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.database.AlarmDao;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.protocol.PacketHeader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/** The home tab: the home list, gateway auth, remarks, alarms and the alarm log. */
public class SmartHomeTest extends HomeTestCase {

	/** Each row's name, with "(off)" where the status icon is greyed. */
	private static String homes(SmartHomeActivity homes) {
		// Example: "办公室 我的家(off) " means the first row is online and the second has a greyed icon.
		ListView list = list(homes);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ImageView icon = (ImageView) row(list, i).findViewById(R.id.headImage);
			// A greyed icon is told apart by its color filter; an online icon has none.
			rows.append(((TextView) row(list, i).findViewById(R.id.userName)).getText())
					.append(icon.getDrawable().getColorFilter() != null ? "(off) " : " ");
		}
		return rows.toString();
	}

	private static void exitHome(HomeManageActivity screen) {
		clickButton(screen.getWindow().getDecorView(), R.id.btnExit);
		// button2 is the confirm button of the exit dialog.
		clickButton(waitForDialog("确定要退出当前控制？"), android.R.id.button2);
	}

	@Test
	public void homeListPutsOnlineHomesFirstAndFollowsPushesAndPulls() {
		// Before login, 1001 is offline and 1002 is online, so 1002 is listed first.
		server.pushHomeState("1001", 0);
		server.pushHomeState("1002", 1);
		SmartHomeActivity homes = loginToHomes();
		assertEquals("办公室 我的家(off) ", homes(homes));
		// A device list pushed while no device screen is open is kept for later.
		server.pushDevices("1001");

		// When 1001 comes online it stays after 1002; online homes keep their order.
		server.pushHomeState("1001", 1);
		waitFor("我的家 online", () -> homes(homes).equals("办公室 我的家 "));
		// A home that goes offline drops to the end and stays there when it comes back online, as
		// the next two steps show.
		server.pushHomeState("1002", 0);
		waitFor("办公室 offline, last", () -> homes(homes).equals("我的家 办公室(off) "));
		server.pushHomeState("1002", 1);
		waitFor("办公室 online", () -> homes(homes).equals("我的家 办公室 "));
		server.pushHomeState("1001", 0);
		server.pushHomeState("1001", 1);
		waitFor("我的家 back online, last", () -> homes(homes).equals("办公室 我的家 "));

		// Pulling reloads the list in the server's order, so 我的家 is first again.
		pull(homes.findViewById(R.id.homeListView));
		waitFor("the list as the server has it", () -> homes(homes).equals("我的家 办公室 "));
	}

	@Test
	public void offlineHomeIsRefusedAndWrongAuthPasswordsAreDropped() {
		SmartHomeActivity homes = loginToHomes();
		// Row 1 is the offline home, which is refused with a toast and no prompt.
		clickRow(list(homes), 1);
		assertEquals("离线状态，无法登陆", latestToast());

		clickRow(list(homes), 0);
		answerPrompt("123123", true);
		waitFor("the refusal", () -> "授权码验证错误，请重新输入！".equals(latestToast()));
		// A wrong password opens no device screen.
		assertNull(manageScreen());

		clickRow(list(homes), 0);
		answerPrompt("888888", true);
		waitFor("the device screen", () -> manageScreen() != null);
		exitHome(manageScreen());

		// The gateway's password changes: the saved one is refused and dropped.
		server.home().setAuthPwd("1001", "999999");
		ShadowToast.reset();
		// The saved password is tried without a prompt and refused; the next tap prompts again,
		// which shows that the saved password was dropped.
		clickRow(list(homes), 0);
		waitFor("the refusal", () -> "授权码验证错误，请重新输入！".equals(latestToast()));
		clickRow(list(homes), 0);
		answerPrompt("999999", false);
		waitFor("the device screen", () -> manageScreen() != null);
	}

	@Test
	public void savedAuthPasswordOpensAtOnceUntilForgotten() {
		SmartHomeActivity homes = loginToHomes();
		clickRow(list(homes), 0);
		answerPrompt("888888", true);
		waitFor("the device screen", () -> manageScreen() != null);
		exitHome(manageScreen());

		clickRow(list(homes), 0);
		// With the password saved, the device screen opens without any dialog.
		waitFor("the device screen", () -> manageScreen() != null);
		assertNull(dialog());
		exitHome(manageScreen());

		// A long press and its confirm forget the saved password, so the next tap prompts again.
		longClickRow(list(homes), 0);
		clickButton(waitForDialog("确定要忘记[我的家]的授权码?"), android.R.id.button2);
		clickRow(list(homes), 0);
		waitForDialog("请输入授权密码");
	}

	@Test
	public void remarkIsEditedAndSaved() {
		SmartHomeActivity homes = loginToHomes();
		// Tapping the head image opens the remark editor, filled with the current remark.
		clickButton(row(list(homes), 0), R.id.headImage);
		CustomDialog editor = waitForDialog("修改[1001]备注");
		assertEquals("我的家", ((TextView) editor.findViewById(R.id.etHomeRemark)).getText().toString());
		((TextView) editor.findViewById(R.id.etHomeRemark)).setText("老家");
		clickButton(editor, android.R.id.button2);
		waitFor("the remark saved", () -> "修改备注成功".equals(latestToast()));
		// The new remark shows in the list and is stored on the server.
		assertEquals("老家 办公室(off) ", homes(homes));
		assertEquals("老家", server.home().remark("1001"));
	}

	@Test
	public void alarmsAreSavedAcknowledgedAndLogged() {
		// One alarm while the owner is away (it comes in 123 after login), one while logged in (911).
		server.pushAlarm("1001", "14");
		loginToHomes();
		AlarmDao alarms = new AlarmDao(IMClientApp.getInstance().getHomeDb());
		// The alarm pushed before login is saved as one unread entry.
		waitFor("the offline alarm saved", () -> alarms.countUnread() == 1);
		server.pushAlarm("1001", "16");
		// An alarm that arrives while logged in is acked back to the server as "1001#16".
		waitFor("the alarm acknowledged", () -> server.home().acks().contains("1001#16"));
		IMClientActivity frame = IMClientActivity.getInstance();
		// The alarm button shows both unread alarms.
		waitFor("the unread count", () -> texts(frame.findViewById(R.id.btnFrameAlarmLog)).equals(" | 报警日志(2)"));

		clickButton(frame.getWindow().getDecorView(), R.id.btnFrameAlarmLog);
		AlarmLogActivity log = followTo(AlarmLogActivity.class);
		// Each log row has the home name, the device name and a timestamp.
		String time = " \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		assertTrue(texts(row(list(log), 0)), texts(row(list(log), 0)).matches(" \\| 我的家 \\| 门口摄像头" + time));
		assertTrue(texts(row(list(log), 1)), texts(row(list(log), 1)).matches(" \\| 我的家 \\| 门磁" + time));
		// Opening the log marks every alarm as read.
		assertEquals(0, alarms.countUnread());

		clickButton(log.getWindow().getDecorView(), R.id.clearLog);
		clickButton(waitForDialog("确定要清除报警信息吗？"), android.R.id.button2);
		// Clearing the log empties the list and hides the clear button.
		assertEquals(0, list(log).getAdapter().getCount());
		assertEquals(View.GONE, log.findViewById(R.id.clearLog).getVisibility());
	}

	@Test
	public void separateHomeServerServesTheHomeTab() {
		// Turning off shared server before login makes the session open its own home connector.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("SharedServer", false).commit();
		SmartHomeActivity homes = loginToHomes();
		SessionState session = IMClientApp.getInstance().getSession();
		assertTrue(session.getConnector() != session.getMainConnector());
		assertEquals("我的家 办公室(off) ", homes(homes));
		HomeManageActivity screen = openHome(homes);
		clickButton(row(list(screen), 0), R.id.btnDevOpen);
		waitForDialog("[客厅灯]打开\n控制成功");
		// Field 4 of the device record is the state that the open button sets to "1".
		assertEquals("1", server.home().device("1001", "11")[4]);
	}

	@Test
	public void alarmLogClosesTheCursorsItIsDoneWith() {
		IMClientActivity frame = logIn("13800000001");
		clickButton(frame.getWindow().getDecorView(), R.id.btnFrameAlarmLog);
		AlarmLogActivity log = followTo(AlarmLogActivity.class);
		// The controller of the log screen, the last activity launched.
		ActivityController<?> controller = controllers.get(controllers.size() - 1);
		Cursor first = ((CursorAdapter) list(log).getAdapter()).getCursor();
		// A restart swaps in a new cursor, and the old one must be closed by then.
		controller.pause().stop().restart().start().resume();
		Cursor second = ((CursorAdapter) list(log).getAdapter()).getCursor();
		assertTrue(first.isClosed());
		// Destroying the screen closes the cursor it still holds.
		controller.pause().stop().destroy();
		assertTrue(second.isClosed());
	}

	@Test
	public void refusedHomeLoginIsRetriedLater() throws IOException {
		// A separate home server that refuses every login, counting them.
		AtomicInteger logins = new AtomicInteger();
		// Port 0 gives a free loopback port, and try-with-resources closes the socket when the
		// test ends.
		try (ServerSocket refusing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread home = new Thread(() -> {
				try (Socket socket = refusing.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// Each packet is read as a fixed-length header, then a body of the length the
					// header gives, so exactly one packet is read per login.
					byte[] head = new byte[PacketHeader.LENGTH];
					PacketHeader header = new PacketHeader();
					while (true) {
						in.readFully(head);
						header.parseHead(head);
						in.readFully(new byte[header.getBodyLength()]);
						logins.incrementAndGet();
						// Every login gets the same reply packet, which the app treats as a
						// refusal.
						socket.getOutputStream().write(PacketHeader.build(22, "[10001]".getBytes()));
					}
				} catch (IOException e) {
					// the app closed the connection
				}
			});
			// Daemon, so a thread still blocked reading cannot keep the JVM running.
			home.setDaemon(true);
			home.start();
			LoginActivity login = launch(LoginActivity.class, new Intent());
			// The preferences are set before the login tap, so the home connection goes to this
			// socket's port.
			PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("SharedServer", false)
					.putString("HomeServerPort", String.valueOf(refusing.getLocalPort())).commit();
			type(login, R.id.accountEdit, "13800000001");
			type(login, R.id.et_login_password, "123456");
			click(login, R.id.btnLogin);
			followTo(IMClientActivity.class);
			waitFor("the refusal", () -> logins.get() > 0);
			// After the first refusal the test waits two seconds, and the count of one shows that
			// no retry came within that time.
			long later = System.currentTimeMillis() + 2000;
			waitFor("two seconds", () -> System.currentTimeMillis() > later);
			assertEquals(1, logins.get());
		}
	}
}
