/*
 * Robolectric tests for three screens: the settings screen reached from the login menu or the main
 * frame, the ring file picker it opens, and the account settings screen. Taps go through the list
 * adapters, as a user's would, and each tap idles the main looper so click handlers and dialogs
 * finish before the asserts. After each change the tests read the saved config back through
 * SettingsManager. The account test sets the static HomeManageActivity.receiverId, and the @After
 * method clears it so later tests start with no home chosen.
 */
package com.fenrirex.mergelife;

import static com.fenrirex.mergelife.AccountScreensTest.clickDialog;
import static com.fenrirex.mergelife.AccountScreensTest.pauseForThrottle;
import static com.fenrirex.mergelife.AccountScreensTest.text;
import static com.fenrirex.mergelife.AccountScreensTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.FileSelectActivity;
import com.fenrirex.mergelife.activity.HomeManageActivity;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.activity.ModifyInfoActivity;
import com.fenrirex.mergelife.activity.SelfInfoActivity;
import com.fenrirex.mergelife.activity.SelfInfoSettingActivity;
import com.fenrirex.mergelife.activity.SettingActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.dialog.AboutDialog;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.path.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen, the ring picker and the account settings screen. */
public class SettingsScreensTest extends AppTestCase {

	/** Taps the row of this preference, as the user would. */
	private static void clickPref(PreferenceActivity activity, String key) {
		// Rows come from the adapter, so only preferences that are on the screen can be found; a
		// hidden preference ends in the AssertionError below.
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// The row view, position and id are built the way a real tap passes them, so the
				// activity's own item-click handling runs.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				// Idling runs the work the click posted, such as checkbox toggles, dependent
				// enabling and opened dialogs.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError(key + " is not on the screen");
	}

	/**
	 * Depends on clickPref having opened the EditTextPreference dialog; the text is typed into its
	 * field and the positive button saves it.
	 */
	private static void editPref(PreferenceActivity activity, String key, String value) {
		clickPref(activity, key);
		EditTextPreference pref = (EditTextPreference) activity.findPreference(key);
		pref.getEditText().setText(value);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so the saved value reaches the preference listeners before the caller checks the
		// config.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds every row through the adapter and reads its fileName view, so the list matches the
	 * adapter's order, not only the rows on screen.
	 */
	private static List<String> rows(FileSelectActivity picker) {
		ListView list = (ListView) picker.findViewById(R.id.fileList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fileName)).getText().toString());
		return names;
	}

	private static void clickRow(FileSelectActivity picker, String name) {
		ListView list = (ListView) picker.findViewById(R.id.fileList);
		// The name must already be listed, or indexOf gives -1 and no row can be built.
		int i = rows(picker).indexOf(name);
		// The position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the app started for this class (the screen itself belongs to another job). */
	private static Intent started(Class<?> cls) {
		Intent intent;
		// Takes started intents off the queue until one names cls; skipped and matched intents are
		// used up, so a later call sees only later starts.
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null)
			if (intent.getComponent().getClassName().equals(cls.getName()))
				return intent;
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	private static void touch(File file) throws IOException {
		// Parent folders are made first, so nested paths such as "Alarms/ring.ogg" can be created
		// in one call.
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	@Test
	public void networkSettingsFromLoginMenu() {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		shadowOf(login).clickMenuItem(R.id.menu_setting);
		SettingActivity settings = followTo(SettingActivity.class);
		// The alarm notify preference is missing when settings are opened from the login screen.
		assertNull(settings.findPreference(settings.getString(R.string.setting_key_alarmnoti)));
		// Shared server is ticked by default, which keeps the home server IP and port greyed out.
		CheckBoxPreference shared = (CheckBoxPreference) settings.findPreference("SharedServer");
		assertTrue(shared.isChecked());
		assertFalse(settings.findPreference("HomeServerIP").isEnabled());
		assertFalse(settings.findPreference("HomeServerPort").isEnabled());

		// Unticking shared server enables both fields.
		clickPref(settings, "SharedServer");
		assertTrue(settings.findPreference("HomeServerIP").isEnabled());
		assertTrue(settings.findPreference("HomeServerPort").isEnabled());
		editPref(settings, "HomeServerPort", "7010");

		// The config read back after the edit holds the new port 7010.
		ServerConfig config = SettingsManager.getInstance().getServerConfig();
		assertFalse(config.isSharedServer());
		assertEquals(7010, config.getCurrentArea().getHomeServerPort());
	}

	@Test
	public void alarmSettingsRingPickerAndAbout() throws IOException {
		// Six entries are made, but three of them (notes.txt, .secret.mp3 and .hidden) should not
		// show in the picker.
		File root = new File(FileUtils.externalDir, "Ringtones");
		touch(new File(root, "Alarms/ring.ogg"));
		touch(new File(root, "beep.mp3"));
		touch(new File(root, "notes.txt"));
		touch(new File(root, ".secret.mp3"));
		new File(root, "Zdir").mkdirs();
		new File(root, ".hidden").mkdirs();

		IMClientActivity frame = logIn("13800000001");
		click(frame, R.id.btnFrameSetting);
		SettingActivity settings = followTo(SettingActivity.class);
		// When opened from the logged-in frame, the network preference is missing.
		assertNull(settings.findPreference(settings.getString(R.string.setting_key_network)));
		String notify = settings.getString(R.string.setting_key_alarmnotify);
		String sound = settings.getString(R.string.setting_key_alarmsound);
		String vibrate = settings.getString(R.string.setting_key_alarmvibrate);
		String ringSet = settings.getString(R.string.setting_key_alarmring_set);
		String ringPath = settings.getString(R.string.setting_key_alarmring_path);

		// The first tap unticks notify, and that greys out sound and vibrate.
		clickPref(settings, notify);
		assertFalse(settings.findPreference(sound).isEnabled());
		assertFalse(settings.findPreference(vibrate).isEnabled());
		// switchUser("10001") returns the saved config of the logged-in account, so every check
		// reads back what was stored.
		assertFalse(SettingsManager.getInstance().switchUser("10001").isAlarmNotify());
		clickPref(settings, notify);
		assertTrue(SettingsManager.getInstance().switchUser("10001").isAlarmNotify());
		clickPref(settings, sound);
		clickPref(settings, vibrate);
		UserConfig config = SettingsManager.getInstance().switchUser("10001");
		assertFalse(config.isAlarmMsgSound());
		assertFalse(config.isAlarmMsgVibrate());
		// Notify off and on again ticks both; the config holds what the boxes show.
		clickPref(settings, notify);
		clickPref(settings, notify);
		config = SettingsManager.getInstance().switchUser("10001");
		assertTrue(config.isAlarmMsgSound());
		assertTrue(config.isAlarmMsgVibrate());

		// The ring path stays disabled until ring set is ticked.
		assertFalse(settings.findPreference(ringPath).isEnabled());
		clickPref(settings, ringSet);
		assertTrue(SettingsManager.getInstance().switchUser("10001").isAlarmRingSet());
		clickPref(settings, ringPath);
		FileSelectActivity picker = followTo(FileSelectActivity.class);
		// The picker starts one level above Ringtones, in the external folder.
		clickRow(picker, "Ringtones");
		assertEquals(root.getPath(), text(picker, R.id.tvDirPath));
		// Only Alarms, Zdir and beep.mp3 are listed: the .txt file and the dot-names are left out.
		assertEquals(Arrays.asList("Alarms", "Zdir", "beep.mp3"), rows(picker));
		clickRow(picker, "Alarms");
		assertEquals(Arrays.asList("ring.ogg"), rows(picker));
		// Tapping the path bar goes up one level, from Alarms back to Ringtones.
		click(picker, R.id.llPathDisplay);
		assertEquals(root.getPath(), text(picker, R.id.tvDirPath));
		clickRow(picker, "Alarms");
		clickRow(picker, "ring.ogg");
		// Picking a file ends the picker.
		assertTrue(picker.isFinishing());
		// Robolectric does not pass the result back by itself, so the picker's result is handed to
		// the settings screen by hand.
		shadowOf(settings).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		// The preference shows only the file name, while the config keeps the full path.
		assertEquals("ring.ogg", settings.findPreference(ringPath).getTitle().toString());
		assertEquals(new File(root, "Alarms/ring.ogg").getPath(),
				SettingsManager.getInstance().switchUser("10001").getAlarmRingPath());

		clickPref(settings, settings.getString(R.string.setting_key_about));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ringPickerFolderGoneBeforeItIsOpenedListsNothing() {
		// The folder exists while the picker lists it and is deleted before it is opened.
		File gone = new File(FileUtils.externalDir, "Gone");
		gone.mkdirs();
		IMClientActivity frame = logIn("13800000001");
		click(frame, R.id.btnFrameSetting);
		SettingActivity settings = followTo(SettingActivity.class);
		clickPref(settings, settings.getString(R.string.setting_key_alarmring_set));
		clickPref(settings, settings.getString(R.string.setting_key_alarmring_path));
		FileSelectActivity picker = followTo(FileSelectActivity.class);
		gone.delete();
		clickRow(picker, "Gone");
		// The path bar still moves into the deleted folder.
		assertEquals(gone.getPath(), text(picker, R.id.tvDirPath));
		ListView list = (ListView) picker.findViewById(R.id.fileList);
		// Waited for, not asserted at once, because the rows may be filled after the click
		// returns.
		waitFor("the empty list", () -> list.getChildCount() == 0);
	}

	@After
	public void forgetHome() {
		// receiverId is static, so a value set here would carry over into other tests.
		HomeManageActivity.receiverId = "";
	}

	@Test
	public void accountSettingsScreen() {
		// As after the user opened home 1001 on the home tab.
		HomeManageActivity.receiverId = "1001";
		IMClientActivity frame = logIn("13800000001");
		click(frame, R.id.ivFrameHead);
		SelfInfoSettingActivity settings = followTo(SelfInfoSettingActivity.class);

		click(settings, R.id.layoutViewInfo);
		// started() also clears earlier starts, so this intent is the one the tap just caused.
		assertEquals("10001", started(SelfInfoActivity.class).getStringExtra("account"));
		click(settings, R.id.layoutModifyInfo);
		assertEquals("10001", started(ModifyInfoActivity.class).getStringExtra("account"));

		// Confirming with button2 clears the codes: device 14 of home 1001 is removed and device
		// 11 stays.
		click(settings, R.id.layoutClearCode);
		clickDialog(waitForDialog("是否删除所有设置成功的安防设备码值"), android.R.id.button2);
		waitForDialog("您的安防设备码值已被删除");
		assertNull(server.home().device("1001", "14"));
		assertNotNull(server.home().device("1001", "11"));

		// A different home id is chosen, and the screen is opened again so that it picks the id
		// up.
		HomeManageActivity.receiverId = "1002";
		click(frame, R.id.ivFrameHead);
		SelfInfoSettingActivity office = followTo(SelfInfoSettingActivity.class);
		pauseForThrottle();
		click(office, R.id.layoutClearCode);
		clickDialog(waitForDialog("是否删除所有设置成功的安防设备码值"), android.R.id.button2);
		// Clearing for home 1002 ends in the failure dialog.
		waitForDialog("清码操作失败");

		// Confirming logout leads back to the login screen and stops the main connector.
		click(office, R.id.btnExit);
		clickDialog(waitForDialog("确定要注销帐号？"), android.R.id.button2);
		followTo(LoginActivity.class);
		assertFalse(IMClientApp.getInstance().getSession().getMainConnector().running);
	}
}
