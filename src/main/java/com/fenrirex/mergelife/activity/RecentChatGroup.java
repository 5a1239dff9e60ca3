/*
 * Tab container for the recent-chat list: it forwards the USERNAME extra to a RecentChatActivity
 * started with CLEAR_TOP. On each resume it registers itself as the application's current activity
 * group.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenrirex.mergelife.app.IMClientApp;

/**
 * 聊天列表主界面 
 * 
 */
public class RecentChatGroup extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String loginName = getIntent().getStringExtra("USERNAME");
		Intent recentChatActivityIntent = new Intent(this, RecentChatActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra("USERNAME", loginName);
		pushTab("RecentChatActivity", recentChatActivityIntent);
	}


	@Override
	protected void onResume() {
		super.onResume();
		IMClientApp app = IMClientApp.getInstance();
		// Done on every resume, not only on create, so the app points at this group whenever it
		// comes back to the front.
		app.setActivityGroup(this);
	}
}
