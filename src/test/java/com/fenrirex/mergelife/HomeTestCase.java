package com.fenrirex.mergelife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.HomeGroup;
import com.fenrirex.mergelife.activity.HomeManageActivity;
import com.fenrirex.mergelife.activity.SmartHomeActivity;
import com.fenrirex.mergelife.dialog.CustomDialog;

import org.robolectric.shadows.ShadowDialog;

/** The smart-home tests' steps: log in to the home tab, open a home, and read what the screens show. */
public abstract class HomeTestCase extends AppTestCase {

	/** Logs 张三 in through the login screen and waits for the home tab's list. */
	protected SmartHomeActivity loginToHomes() {
		logIn("13800000001");
		waitFor("the home list", () -> SmartHomeActivity.getInstance() != null
				&& list(SmartHomeActivity.getInstance()).getCount() > 0);
		return SmartHomeActivity.getInstance();
	}

	/** Taps the online home 我的家 and gives its auth password; waits for the device screen. */
	protected HomeManageActivity openHome(SmartHomeActivity homes) {
		clickRow(list(homes), 0);
		answerPrompt("888888", false);
		waitFor("the device list", () -> manageScreen() != null && list(manageScreen()).getCount() > 0);
		return manageScreen();
	}

	/** The auth password prompt: types the password, ticks "save" if asked, and confirms. */
	protected static void answerPrompt(String authPwd, boolean save) {
		CustomDialog prompt = waitForDialog("请输入授权密码");
		((TextView) prompt.findViewById(R.id.authpwd)).setText(authPwd);
		((CheckBox) prompt.findViewById(R.id.savePwd)).setChecked(save);
		clickButton(prompt, android.R.id.button2);
	}

	protected static HomeManageActivity manageScreen() {
		return (HomeManageActivity) HomeGroup.getInstance().getLocalActivityManager()
				.getActivity("HomeManageActivity");
	}

	protected static ListView list(Activity activity) {
		return find(activity.getWindow().getDecorView(), ListView.class);
	}

	protected static <T> T find(View view, Class<T> cls) {
		if (cls.isInstance(view))
			return cls.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The row's view as the list shows it now. */
	protected static View row(ListView list, int position) {
		waitFor("row " + position, () -> !list.isLayoutRequested()
				&& list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static long lastTap;

	/** The app drops a tap within a second of the one before (ClickThrottle): wait as a user would. */
	private static void spaceTaps() {
		final long next = lastTap + 1100;
		waitFor("the next tap", () -> System.currentTimeMillis() >= next);
		lastTap = System.currentTimeMillis();
	}

	protected static void clickRow(ListView list, int position) {
		spaceTaps();
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void longClickRow(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position,
				list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tap(View view) {
		spaceTaps();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickButton(View parent, int id) {
		tap(parent.findViewById(id));
	}

	protected static void clickButton(Dialog dialog, int id) {
		clickButton(dialog.getWindow().getDecorView(), id);
	}

	/** Pulls the pull-to-refresh list down and lets go. */
	protected static void pull(View refreshable) {
		long now = SystemClock.uptimeMillis();
		float drop = 200 * refreshable.getResources().getDisplayMetrics().density;
		refreshable.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		refreshable.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 10 + drop / 2, 0));
		refreshable.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 10 + drop, 0));
		refreshable.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 10, 10 + drop, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest app dialog still showing, or null. */
	protected static CustomDialog dialog() {
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog d = ShadowDialog.getShownDialogs().get(i);
			if (d instanceof CustomDialog && d.isShowing())
				return (CustomDialog) d;
		}
		return null;
	}

	/** Waits for an app dialog holding the text, and returns it. */
	protected static CustomDialog waitForDialog(final String text) {
		waitFor("a dialog with " + text,
				() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text));
		return dialog();
	}

	/** The visible texts, each after " | ". */
	protected static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
