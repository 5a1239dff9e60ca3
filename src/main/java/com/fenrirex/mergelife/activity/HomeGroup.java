/*
 * Hosts the home tab. onCreate records the static instance and pushes SmartHomeActivity with the
 * "USERNAME" extra passed on. Each onResume registers this group with IMClientApp as the current
 * activity group.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenrirex.mergelife.app.IMClientApp;

public class HomeGroup extends BaseActivityGroup {

	private static HomeGroup instance;

	public static HomeGroup getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		pushTab("SmartHomeActivity", new Intent(this, SmartHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("USERNAME", getIntent().getStringExtra("USERNAME")));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("HomeGroup", "onResume...");
		IMClientApp.getInstance().setActivityGroup(this);
	}

}
