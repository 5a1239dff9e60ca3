/*
 * Robolectric tests of the main frame that logIn returns, driven through clicks, key events and
 * menu calls. They cover the header, the tab switching, the chat tab's contact panel, the back-key
 * dialog and a child screen's options menu. pressBack and clickOnText are the shared steps for the
 * dialog. Logging out is checked on the fake server's IM status for account "10001", which stays 1
 * while the app only moves to the background and drops to 0 once the app logs out.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.AlarmLogActivity;
import com.fenrirex.mergelife.activity.ChatGroup;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.activity.MenuActivity;
import com.fenrirex.mergelife.activity.SelfInfoSettingActivity;
import com.fenrirex.mergelife.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The main frame after login: jobs 9 and 10 of issue 7. */
public class FrameTest extends AppTestCase {

	@Test
	public void headerTabsAndContactPanelSwitch() {
		// The header shows the nickname and signature of the account logIn used.
		IMClientActivity frame = logIn("13800000001");
		assertEquals("张三", text(frame, R.id.tvFrameNickName));
		assertEquals("今天天气不错", text(frame, R.id.tvFrameSignature));
		// Drawables do not compare by value, so the status icon is checked by the resource id it
		// was created from.
		assertEquals(R.drawable.status_online,
				shadowOf(((ImageView) frame.findViewById(R.id.ivFrameStatus)).getDrawable()).getCreatedFromResId());

		click(frame, R.id.tab2);
		assertEquals("chat", frame.getTabHost().getCurrentTabTag());
		// buttons and screens are parallel: button i must bring up the child activity that
		// ChatGroup's LocalActivityManager keeps under the id screens[i].
		int[] buttons = { R.id.btnPanelTroop, R.id.btnPanelSearch, R.id.btnPanelAddFriend, R.id.btnPanelFriends };
		String[] screens = { "TroopActivity", "SearchActivity", "AddFriendActivity", "FriendsListActivity" };
		for (int i = 0; i < buttons.length; i++) {
			click(frame, buttons[i]);
			// isShown holds only for the child window now on screen, not for one that was just
			// created.
			assertTrue(screens[i], ChatGroup.getInstance().getLocalActivityManager().getActivity(screens[i])
					.getWindow().getDecorView().isShown());
		}
		click(frame, R.id.tab3);
		assertEquals("session", frame.getTabHost().getCurrentTabTag());
		click(frame, R.id.tab1);
		assertEquals("home", frame.getTabHost().getCurrentTabTag());
	}

	@Test
	public void headerButtonsOpenSettingsAlarmLogAndOwnInfo() {
		IMClientActivity frame = logIn("13800000001");
		click(frame, R.id.btnFrameSetting);
		assertTrue(followTo(SettingActivity.class).getIntent().getBooleanExtra("config", false));
		click(frame, R.id.btnFrameAlarmLog);
		followTo(AlarmLogActivity.class);
		click(frame, R.id.ivFrameHead);
		// peekNextStartedActivityForResult reads the started intent without taking it, so followTo
		// below can still pick it up.
		assertEquals(1, ((ShadowActivity) Shadow.extract(frame)).peekNextStartedActivityForResult().requestCode);
		// "10001" is the IM account id of the logged-in user, the same id whose server status the
		// back-key test reads.
		assertEquals("10001", followTo(SelfInfoSettingActivity.class).getIntent().getStringExtra("account"));
	}

	@Test
	public void backKeyOffersBackgroundLogoutOrCancel() {
		IMClientActivity frame = logIn("13800000001");
		Dialog dialog = pressBack(frame);
		assertTrue(clickOnText(dialog.getWindow().getDecorView(), "取消"));
		assertFalse(dialog.isShowing());
		assertFalse(frame.isFinishing());

		assertTrue(clickOnText(pressBack(frame).getWindow().getDecorView(), "后台运行"));
		assertTrue(((ShadowActivity) Shadow.extract(frame)).isTaskMovedToBack());
		// Running in the background keeps the session: the server still reports status 1 for the
		// account.
		assertEquals(1, server.im().status("10001"));

		click(frame, R.id.tab2);
		click(frame, R.id.btnPanelTroop);
		// With a child screen open in the chat tab, back still brings up the frame's dialog, and
		// pressBack checks that the frame is not finishing.
		assertTrue(clickOnText(pressBack(frame).getWindow().getDecorView(), "取消"));

		assertTrue(clickOnText(pressBack(frame).getWindow().getDecorView(), "注销并退出"));
		// Logout reaches the server asynchronously, so the status is polled rather than asserted
		// at once.
		waitFor("logged out", () -> server.im().status("10001") == 0);
		assertTrue(frame.isFinishing());
	}

	@Test
	public void childScreenMenuOffersLogoutAlarmLogExitAboutAndSettings() {
		IMClientActivity frame = logIn("13800000001");
		click(frame, R.id.tab2);
		// The menu belongs to a nested child: the frame's "chat" activity is a ChatGroup whose own
		// manager holds FriendsListActivity.
		MenuActivity friends = (MenuActivity) ((ChatGroup) frame.getLocalActivityManager().getActivity("chat"))
				.getLocalActivityManager().getActivity("FriendsListActivity");
		RoboMenu menu = new RoboMenu(friends);
		assertTrue(friends.onCreateOptionsMenu(menu));
		// Five items, matching the five ids this test selects below.
		assertEquals(5, menu.size());

		friends.onOptionsItemSelected(menu.findItem(R.id.menu_alarmLog));
		followTo(AlarmLogActivity.class);
		friends.onOptionsItemSelected(menu.findItem(R.id.menu_setting));
		assertTrue(followTo(SettingActivity.class).getIntent().getBooleanExtra("config", false));
		friends.onOptionsItemSelected(menu.findItem(R.id.menu_about));
		// The about dialog's title is read through the platform's android.R.id.title view.
		assertEquals("MergeLife 1.0 2026-08-01", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title))
				.getText().toString());

		friends.onOptionsItemSelected(menu.findItem(R.id.menu_logout));
		followTo(LoginActivity.class);
		waitFor("logged out", () -> server.im().status("10001") == 0);

		// Exit first asks for confirmation; only its positive button finishes the child screen.
		friends.onOptionsItemSelected(menu.findItem(R.id.menu_exit));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(friends.isFinishing());
	}

	/**
	 * Sends a full down/up pair, because back handling acts on the key's release. It then idles
	 * the main looper so the posted dialog is showing before it is read. Every call also asserts
	 * that back alone never finishes the frame.
	 */
	private static Dialog pressBack(IMClientActivity frame) {
		View window = frame.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(frame.isFinishing());
		return dialog;
	}

	/**
	 * Walks the view tree depth-first and clicks the first TextView whose text equals the given
	 * text exactly. Dialog buttons are TextViews, so they match by their label. Returns
	 * performClick's result, or false when no view matches.
	 */
	private static boolean clickOnText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (clickOnText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

}
