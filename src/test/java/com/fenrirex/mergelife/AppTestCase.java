package com.fenrirex.mergelife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.connection.ConnectionListener;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.packet.MessagesPacket;
import com.fenrirex.mergelife.packet.TroopMessagesPacket;
import com.fenrirex.mergelife.protocol.Response;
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
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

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
	private final List<TcpConnector> others = new ArrayList<TcpConnector>();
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
		for (TcpConnector other : others)
			other.shutdown();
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

	/** The texts each row of a list shows. */
	protected static List<String> rows(View list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			collect(((ViewGroup) list).getChildAt(i), row);
			rows.add(row.toString().trim());
		}
		return rows;
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			out.append(((TextView) view).getText()).append(' ');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	protected static View row(View list, String text) {
		waitFor("a row showing " + text, () -> rows(list).stream().anyMatch(r -> r.contains(text)));
		List<String> rows = rows(list);
		int i = 0;
		while (!rows.get(i).contains(text))
			i++;
		return ((ViewGroup) list).getChildAt(i);
	}

	protected static void tapRow(View list, String text) {
		AdapterView<?> view = (AdapterView<?>) list;
		View row = row(list, text);
		int position = view.getPositionForView(row);
		view.performItemClick(row, position, view.getItemIdAtPosition(position));
		waitFor("the tap", () -> true);
	}

	/** Taps a view whose listener rejects a tap within a second of the last one. */
	protected static void tapLater(View view) {
		long at = System.currentTimeMillis() + 1100;
		waitFor("a second", () -> System.currentTimeMillis() > at);
		view.performClick();
		waitFor("the tap", () -> true);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Another account's own client: the app's connector on its own socket, logged in; the chat
	 * messages pushed to it land in the list as "sender:text".
	 */
	protected TcpConnector otherClient(String id, List<String> received) {
		SessionState other = new SessionState();
		other.getAccount().setId(id);
		other.setPassword("123456");
		TcpConnector connector = new TcpConnector(other);
		connector.setListener(new ConnectionListener() {
			public void onClosed() {
			}

			public void onLoggedIn(SessionState context) {
			}

			public void onPacket(SessionState context, Response packet) {
				if (packet instanceof MessagesPacket)
					for (ChatMessage m : ((MessagesPacket) packet).getMessages())
						received.add(m.senderId + ":" + m.msg);
				if (packet instanceof TroopMessagesPacket)
					for (ChatMessage m : ((TroopMessagesPacket) packet).getMessages())
						received.add(m.senderId + ":" + m.msg);
			}
		});
		connector.setServer("127.0.0.1", server.getPort());
		connector.connect(null);
		waitFor("the other client's login", () -> connector.loggedIn);
		others.add(connector);
		return connector;
	}
}
