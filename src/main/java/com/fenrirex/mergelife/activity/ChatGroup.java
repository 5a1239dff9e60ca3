/*
 * Hosts four embedded screens as tabs, each stored under its class name as tag: friends list,
 * troop, search and add friend. onCreate saves the static instance, pre-starts tabs 0 and 1, then
 * pushes tab 0 as the only stack entry. switchTab starts or reuses a tab's activity and puts its
 * tag into the stack slot held by the current tag, showing its view. Each touch first collapses
 * IMClientActivity's contact panel.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.UiUtils;

public class ChatGroup extends BaseActivityGroup {
	private String currentTag;
	private static ChatGroup instance;

	private View startTab(String tag, Class cls) {
		Intent intent = new Intent(this, cls);
		// CLEAR_TOP with SINGLE_TOP reuses an existing activity under the same tag instead of
		// stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return getLocalActivityManager().startActivity(tag, intent)
				.getDecorView();
	}

	private View createTab(int tab) {
		switch (tab) {
		case 0:
			return startTab("FriendsListActivity", FriendsListActivity.class);
		case 1:
			return startTab("TroopActivity", TroopActivity.class);
		case 2:
			return startTab("SearchActivity", SearchActivity.class);
		case 3:
			return startTab("AddFriendActivity", AddFriendActivity.class);
		}
		return startTab(null, null);
	}

	public static ChatGroup getInstance() {
		return instance;
	}

	/**
	 * tabTag, tabClass and createTab must map the same positions 0 to 3 to the same tag and class.
	 */
	private static String tabTag(int position) {
		switch (position) {
		case 0:
			return "FriendsListActivity";
		case 1:
			return "TroopActivity";
		case 2:
			return "SearchActivity";
		case 3:
			return "AddFriendActivity";
		}
		return null;
	}

	private static Class tabClass(int position) {
		switch (position) {
		case 0:
			return FriendsListActivity.class;
		case 1:
			return TroopActivity.class;
		case 2:
			return SearchActivity.class;
		case 3:
			return AddFriendActivity.class;
		}
		return null;
	}

	public final void switchTab(int position) {
		UiUtils.hideKeyboard(this);
		String tabTag = tabTag(position);
		// A position outside 0 to 3 yields no tag, and the call then only hides the keyboard.
		if (tabTag != null) {
			Activity activity = getLocalActivityManager().getActivity(tabTag);
			View container = null;
			if (activity == null) {
				container = startTab(tabTag, tabClass(position));
			} else {
				container = activity.getWindow().getDecorView();
			}

			int len = activityStack.size();
			// Replaces each entry equal to the current tag. For example, stack
			// [FriendsListActivity] and position 2 give [SearchActivity] and show the search view.
			// If the current tag is absent, the view stays as it is but currentTag still moves.
			for (int i = 0; i < len; ++i) {
				if (((String) activityStack.get(i)).equals(currentTag)) {
					activityStack.set(i, tabTag);
					setContentView(container);
				}
			}
			currentTag = tabTag;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Runs on every touch before normal dispatch, so the panel closes even when the touch then
		// reaches a child.
		IMClientActivity.getInstance().collapseContactPanel();
		return super.dispatchTouchEvent(event);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The post-increment starts tabs 0 and 1 ahead of time, leaving tab at 2, which is not
		// read again.
		int tab = 0;
		createTab(tab++);
		createTab(tab++);

		currentTag = tabTag(0);
		// Uses the same tag as the pre-started tab 0, so the flags make the manager reuse that
		// activity.
		pushTab(currentTag, new Intent(this, tabClass(0))
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	@Override
	protected void onResume() {
		super.onResume();
		IMClientApp.getInstance().setActivityGroup(this);
	}
}
