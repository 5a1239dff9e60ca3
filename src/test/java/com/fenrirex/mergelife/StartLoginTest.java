package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.activity.SplashActivity;
import com.fenrirex.mergelife.app.IMClientApp;

import org.junit.Test;

public class StartLoginTest extends AppTestCase {

	@Test
	public void startShowsLoginThenLoginOpensFrame() {
		launch(SplashActivity.class, new Intent());
		LoginActivity login = followTo(LoginActivity.class);
		type(login, R.id.accountEdit, "13800000001");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btnLogin);
		IMClientActivity frame = followTo(IMClientActivity.class);
		assertEquals("10001", IMClientApp.getInstance().getSession().getAccount().getId());
		assertTrue(frame != null);
	}
}
