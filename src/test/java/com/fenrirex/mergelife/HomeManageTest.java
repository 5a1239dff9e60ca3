/*
 * Tests of one home's device screen, opened on home "1001" of the fake server through loginToHomes
 * and openHome. The screen is compared as text: the texts helper joins visible, non-empty
 * TextViews with " | ". Each test changes gateway state directly through server.home(), then
 * pulls, pushes or taps and waits for the redraw. After each command the test reads both the
 * screen and the server's record. Taps go through the HomeTestCase helpers, which space them more
 * than a second apart.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.HomeGroup;
import com.fenrirex.mergelife.activity.HomeManageActivity;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.protocol.BaseEvent;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The device screen of one home: modes, devices by type, commands, alarm sensors, linkage, exit. */
public class HomeManageTest extends HomeTestCase {

	/**
	 * Builds one line per adapter item. Since row waits for a child view at that position, only
	 * rows currently laid out can be read. For example, the lamp row gives " | 客厅灯 | 开 | 关 | + |
	 * -".
	 */
	private static String rowTexts(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.append(texts(row(list, i))).append('\n');
		return rows.toString();
	}

	/**
	 * The resource id the row's status icon was inflated from, so states compare as drawable ids.
	 */
	private static int icon(HomeManageActivity screen, int position) {
		return shadowOf(((ImageView) row(list(screen), position).findViewById(R.id.ivDevStatusIcon)).getDrawable())
				.getCreatedFromResId();
	}

	/**
	 * Empty mode children add nothing, which is why the expected string has exactly three names.
	 */
	private static String modeButtons(HomeManageActivity screen) {
		return texts(screen.findViewById(R.id.modeLayout));
	}

	private static void showType(HomeManageActivity screen, int typeButton) {
		clickButton(screen.getWindow().getDecorView(), typeButton);
	}

	/** Taps a button of the first row and returns the result dialog's text, closing it. */
	private static String command(HomeManageActivity screen, int button) {
		// Acts only on the first row. It waits for a dialog containing "控制" and reads its text1,
		// which holds the action line and the result line split by a newline. It closes the dialog
		// with button2 so the next command starts clean.
		clickButton(row(list(screen), 0), button);
		CustomDialog result = waitForDialog("控制");
		String text = texts(result.findViewById(android.R.id.text1));
		clickButton(result, android.R.id.button2);
		return text;
	}

	@Test
	public void deviceScreenShowsModesAndDevicesByType() {
		HomeManageActivity screen = openHome(loginToHomes());
		assertEquals(" | 回家模式 | 离家模式 | 睡眠模式", modeButtons(screen));
		assertEquals(" | 客厅灯 | 开 | 关 | + | -\n", rowTexts(list(screen)));
		int[] tabs = { R.id.btnDevType2, R.id.btnDevType3, R.id.btnDevType4, R.id.btnDevType5, R.id.btnDevType6 };
		String[] first = { "卧室窗帘", "客厅空调", "门磁", "热水器", "主摄像头" };
		for (int i = 0; i < tabs.length; i++) {
			// The type panel is opened before each type button; the check below shows that picking
			// a type closes it again.
			screen.findViewById(R.id.panelHandle).performClick();
			showType(screen, tabs[i]);
			// The row texts are also the assertion message, so a failure shows what the list held.
			assertTrue(rowTexts(list(screen)), rowTexts(list(screen)).startsWith(" | " + first[i]));
			assertEquals(View.GONE, screen.findViewById(R.id.panelContent).getVisibility());
		}
		// After the loop the last type shown is btnDevType6, whose list has two rows.
		assertEquals(" | 主摄像头 | 监控 | 回放 | 设置\n | 门口摄像头 | 监控 | 回放 | 设置\n",
				rowTexts(list(screen)));
	}

	@Test
	public void pullAndPushesRedrawModesAndDevices() {
		HomeManageActivity screen = openHome(loginToHomes());
		assertEquals(R.drawable.home_manage_dev_lamp_closed, icon(screen, 0));

		// Gateway state is changed behind the screen's back; it only shows after the pull
		// refreshes the list.
		server.home().setDeviceState("1001", "11", "1");
		pull(screen.findViewById(R.id.devListView));
		waitFor("the lamp on", () -> icon(screen, 0) == R.drawable.home_manage_dev_lamp_open);

		server.home().addMode("1001", "4", "影院模式");
		// Unlike the pull, pushModes and pushDevices send lists the screen never asked for.
		server.pushModes("1001");
		waitFor("the new mode", () -> modeButtons(screen).endsWith(" | 影院模式"));
		server.home().setDeviceState("1001", "11", "0");
		server.pushDevices("1001");
		waitFor("the lamp off", () -> icon(screen, 0) == R.drawable.home_manage_dev_lamp_closed);
	}

	@Test
	public void modeRunsAfterConfirm() {
		HomeManageActivity screen = openHome(loginToHomes());
		ViewGroup modes = (ViewGroup) screen.findViewById(R.id.modeLayout);
		// The child at index 2 opens the 离家模式 confirmation, as the awaited text checks; at index 4
		// it is 睡眠模式.
		tap(modes.getChildAt(2));
		CustomDialog confirm = waitForDialog("是否要执行模式[离家模式]");
		clickButton(confirm, android.R.id.button2);
		clickButton(waitForDialog("模式[离家模式]执行成功"), android.R.id.button2);
		// A successful run stores the mode id on the server; after the refusal below it must still
		// be "2".
		assertEquals("2", server.home().mode("1001"));

		// The gateway's password changed meanwhile: it refuses.
		server.home().setAuthPwd("1001", "999999");
		tap(modes.getChildAt(4));
		clickButton(waitForDialog("是否要执行模式[睡眠模式]"), android.R.id.button2);
		waitForDialog("模式[睡眠模式]执行失败");
		assertEquals("2", server.home().mode("1001"));
	}

	@Test
	public void devicesFollowTheirCommands() {
		HomeManageActivity screen = openHome(loginToHomes());
		assertEquals(" | [客厅灯]打开\n控制成功", command(screen, R.id.btnDevOpen));
		// Field 4 of the server's device record is the on/off state, "1" after opening and "0"
		// after closing.
		assertEquals("1", server.home().device("1001", "11")[4]);
		assertEquals(R.drawable.home_manage_dev_lamp_open, icon(screen, 0));
		assertEquals(" | [客厅灯]上调\n控制成功", command(screen, R.id.btnDevPlus));

		showType(screen, R.id.btnDevType2);
		assertEquals(" | [卧室窗帘]停止\n控制成功", command(screen, R.id.btnDevStop));

		showType(screen, R.id.btnDevType3);
		assertEquals(" | [客厅空调]风速\n控制成功", command(screen, R.id.btnDevWindSpeed));
		clickButton(row(list(screen), 0), R.id.btnDevMinus);
		clickButton(row(list(screen), 0), R.id.btnDevMinus);
		// Two minus taps only edit the row's temperature field; nothing is sent until Set, whose
		// dialog echoes 24.
		assertEquals("24", ((TextView) row(list(screen), 0).findViewById(R.id.etTemperature)).getText().toString());
		assertEquals(" | [客厅空调]设置24℃\n控制成功", command(screen, R.id.btnDevSet));

		showType(screen, R.id.btnDevType5);
		assertEquals(" | [热水器]前进\n控制成功", command(screen, R.id.btnDevNext));
		assertEquals(" | [热水器]关闭\n控制成功", command(screen, R.id.btnDevClose));
		assertEquals(R.drawable.home_manage_dev_equip_closed, icon(screen, 0));
		assertEquals("0", server.home().device("1001", "15")[4]);

		// The gateway's password changed meanwhile: it refuses, and the row stays as it was.
		server.home().setAuthPwd("1001", "999999");
		// After a refusal both the icon and the server record keep the closed state.
		assertEquals(" | [热水器]打开\n控制失败", command(screen, R.id.btnDevOpen));
		assertEquals(R.drawable.home_manage_dev_equip_closed, icon(screen, 0));
		assertEquals("0", server.home().device("1001", "15")[4]);
	}

	@Test
	public void alarmSensorDisarmsAndArms() {
		HomeManageActivity screen = openHome(loginToHomes());
		showType(screen, R.id.btnDevType4);
		assertEquals(R.drawable.home_manage_dev_alarm_open, icon(screen, 0));
		// On an alarm sensor, btnDevClose disarms and btnDevOpen arms, shown both in field 4 and
		// in the icon.
		clickButton(row(list(screen), 0), R.id.btnDevClose);
		CustomDialog result = waitForDialog("撤防成功");
		clickButton(result, android.R.id.button2);
		assertEquals("0", server.home().device("1001", "14")[4]);
		assertEquals(R.drawable.home_manage_dev_alarm_closed, icon(screen, 0));
		clickButton(row(list(screen), 0), R.id.btnDevOpen);
		waitForDialog("[门磁]\n设防成功");
		assertEquals("1", server.home().device("1001", "14")[4]);
		assertEquals(R.drawable.home_manage_dev_alarm_open, icon(screen, 0));
	}

	@Test
	public void exitReturnsToTheHomeList() {
		HomeManageActivity screen = openHome(loginToHomes());
		clickButton(screen.getWindow().getDecorView(), R.id.btnExit);
		clickButton(waitForDialog("确定要退出当前控制？"), android.R.id.button2);
		// Exiting removes the child from HomeGroup's manager and resets the static receiverId to
		// "".
		assertNull(manageScreen());
		assertEquals("", HomeManageActivity.receiverId);
		assertTrue(texts(HomeGroup.getInstance().getWindow().getDecorView()).contains("我的家"));
	}

	/** The linkage overlay on top, and its list. */
	private static View overlay(HomeManageActivity screen) {
		// Scans linkageLayout from its last child backwards, so the topmost visible overlay wins.
		// Returns null when no overlay is visible, which is how the return step is checked.
		ViewGroup layout = (ViewGroup) screen.findViewById(R.id.linkageLayout);
		for (int i = layout.getChildCount() - 1; i >= 0; i--)
			if (layout.getChildAt(i).getVisibility() == View.VISIBLE)
				return layout.getChildAt(i);
		return null;
	}

	private static ListView overlayList(HomeManageActivity screen) {
		return (ListView) overlay(screen).findViewById(R.id.triggerListView);
	}

	@Test
	public void linkageIsShownSetEditedAndDeleted() {
		HomeManageActivity screen = openHome(loginToHomes());
		showType(screen, R.id.btnDevType4);
		clickButton(row(list(screen), 0), R.id.btnDevLinkage);
		waitFor("the linkage", () -> overlay(screen) != null);
		// The sensor starts with two entries: one device with its action and one mode.
		assertEquals(" | 客厅灯 | 开启 | 删除\n | 离家模式 | 删除\n", rowTexts(overlayList(screen)));

		// Set: modes instead of devices.
		clickButton(overlay(screen), R.id.btnSet);
		// The set view opens on the device type, with the current entry already ticked.
		assertTrue(((CompoundButton) overlay(screen).findViewById(R.id.rbEquipType)).isChecked());
		assertTrue(((CompoundButton) row(overlayList(screen), 0).findViewById(R.id.cbSelect)).isChecked());
		clickButton(overlay(screen), R.id.rbModeType);
		assertEquals(" | 回家模式\n | 离家模式\n | 睡眠模式\n", rowTexts(overlayList(screen)));
		tap(row(overlayList(screen), 2));
		clickButton(overlay(screen), R.id.btnSet);
		// The save is confirmed when the type radio group is gone, that is, when the overlay is
		// back to the plain list.
		waitFor("the linkage saved", () -> overlay(screen).findViewById(R.id.rgLinkageType) == null);
		assertEquals(" | 睡眠模式 | 删除\n", rowTexts(overlayList(screen)));
		// After the "[14#1]" head, each entry is one bracket. Comparing the three results: field 1
		// is 1 for a mode and 0 for a device, field 2 is its id (3 or 11), and field 4 is the
		// timer, 0 here and 30 after the edit.
		assertEquals("[14#1][1#3#1#0#1]", server.home().linkage("1001", "14"));

		// Set: a device again, then its timer.
		clickButton(overlay(screen), R.id.btnSet);
		clickButton(overlay(screen), R.id.rbEquipType);
		tap(row(overlayList(screen), 0));
		clickButton(overlay(screen), R.id.btnSet);
		waitFor("the linkage saved", () -> overlay(screen).findViewById(R.id.rgLinkageType) == null);
		assertEquals("[14#1][0#11#1#0#1]", server.home().linkage("1001", "14"));
		clickButton(overlay(screen), R.id.btnEdit);
		((EditText) row(overlayList(screen), 0).findViewById(R.id.etTimer)).setText("30");
		clickButton(overlay(screen), R.id.btnOk);
		// Hiding layoutBtnGroup2 marks the end of edit mode and the save of the timers.
		waitFor("the timers saved", () -> overlay(screen).findViewById(R.id.layoutBtnGroup2).getVisibility() == View.GONE);
		assertEquals("[14#1][0#11#1#30#1]", server.home().linkage("1001", "14"));
		assertEquals(" | 客厅灯 | 开启 | 30 | 删除\n", rowTexts(overlayList(screen)));

		clickButton(row(overlayList(screen), 0), R.id.btnDelete);
		waitFor("the entry deleted", () -> overlayList(screen).getAdapter().getCount() == 0);
		// Deleting the last entry leaves only the sensor's head on the server.
		assertEquals("[14#1]", server.home().linkage("1001", "14"));
		assertTrue(texts(overlay(screen)).contains("当前设备未设置联动"));
		clickButton(overlay(screen), R.id.btnReturn);
		assertNull(overlay(screen));
	}

	@Test
	public void deviceListTimeoutClosesTheWaitingDialog() throws InterruptedException {
		HomeManageActivity screen = openHome(loginToHomes());
		// The timeout is static and shared by every test, so it is lowered to 1000 ms here and
		// restored in finally.
		long timeout = ReflectionHelpers.getStaticField(BaseEvent.class, "timeoutMillis");
		ReflectionHelpers.setStaticField(BaseEvent.class, "timeoutMillis", 1000L);
		try {
			// Holding server.im()'s monitor while pulling keeps the server from answering until
			// this block is left.
			synchronized (server.im()) {
				pull(screen.findViewById(R.id.devListView));
			}
			// The mode list comes, then the server is held up before it answers the device list.
			for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
				Thread.sleep(10);
			// Taking the monitor again keeps the device-list reply blocked while the waiting
			// dialog shows and the 1000 ms timeout raises its toast.
			synchronized (server.im()) {
				waitFor("the device list asked for", () -> WaitingDialog.isWaitingShowing());
				waitFor("its timeout", () -> "获取设备列表超时".equals(latestToast()));
			}
			// The timeout must also close the waiting dialog, not only show the toast.
			assertFalse(WaitingDialog.isWaitingShowing());
		} finally {
			ReflectionHelpers.setStaticField(BaseEvent.class, "timeoutMillis", timeout);
		}
	}
}
