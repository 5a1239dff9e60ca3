package com.fenrirex.mergelife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.service.FenrirexService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.AppServer;

/**
 * Runs the app under Robolectric against the stand-in server on a free loopback port, pointed at
 * it through the app's own settings, and does the host's part: it starts the activities the app
 * asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected AppServer server;
	protected final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = AppServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("Area", 1)
				.putString("HomeServerIP", "127.0.0.1")
				.putString("HomeServerPort", String.valueOf(server.getPort()))
				.putBoolean("SharedServer", true).commit();
		// The system would start the bound service and hand its binder to the frame.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), FenrirexService.class),
				Robolectric.buildService(FenrirexService.class).create().get().onBind(new Intent()));
		// The host's audio decoder: each of the app's own sounds (res/raw) plays for a second.
		for (java.lang.reflect.Field sound : R.raw.class.getFields())
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName() + "/"
					+ sound.getInt(null)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Each test is a fresh start of the app, whose process would begin with no recent tap.
		ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
	}

	@After
	public void stopServer() {
		if (IMClientApp.getInstance().getSession() != null)
			IMClientApp.getInstance().getSession().shutdownConnectors();
		server.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, in step with real time, until the condition holds (at most 20 s). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Starts the activity the app asked for, as the system would. */
	protected Activity follow(Intent intent) {
		try {
			return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the app starts an activity of this class, and starts it. */
	protected <T extends Activity> T followTo(final Class<T> cls) {
		final Intent[] next = new Intent[1];
		waitFor(cls.getSimpleName(), () -> {
			Intent intent;
			while ((intent = shadowOf(app()).getNextStartedActivity()) != null)
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
					next[0] = intent;
					return true;
				}
			return false;
		});
		return launch(cls, next[0]);
	}

	/** Logs a seed account (password 123456) in through the login screen; returns the frame. */
	protected IMClientActivity logIn(String account) {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.accountEdit, account);
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btnLogin);
		return followTo(IMClientActivity.class);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
