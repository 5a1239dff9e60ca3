/*
 * Tab host for the troop screens: creation pushes TroopActivity with the USERNAME extra passed on,
 * and each resume registers this group with the application as its activity group.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenrirex.mergelife.app.IMClientApp;

public class TroopGroup extends BaseActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String accountId = getIntent().getStringExtra("USERNAME");
	    
	    pushTab("TroopActivity", new Intent(this, TroopActivity.class)
	    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("USERNAME", accountId));
	}

	@Override
    protected void onResume() {
    	super.onResume();

    	IMClientApp.getInstance().setActivityGroup(TroopGroup.this);
    }
}
