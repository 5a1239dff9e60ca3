/*
 * Shows a dialog that cannot be cancelled and whose only button, labeled R.string.exit, runs
 * ForceLogoutListener; the activity sets no layout of its own.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

/**
 * 异地登录强制注销通知
 */
public class ForceLogoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CustomDialog cd = new CustomDialog(this);
		cd.setTitleText("下线通知");
		cd.setMessage("您的帐号已在异地登录\n您被迫下线");
		cd.setPositiveButton(R.string.exit, new ForceLogoutListener(this));
		cd.setCancelable(false);
		cd.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
