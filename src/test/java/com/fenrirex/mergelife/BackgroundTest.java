/*
 * Drives a logged-in client through background work and interruptions, then checks what the app
 * shows and plays in response. The client is sent behind other apps through its activity
 * controller. The server then pushes alarms, other clients send chat messages and log the same
 * account in again, and the phone call state is changed through Robolectric. The helpers read the
 * shadows of the notification, vibrator and power services, and read the app's own mediaPlayer
 * field by reflection, so each assertion sees state the app set itself. Each test first calls
 * logIn; tests that need background behaviour call leave before anything is pushed.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.AlarmLogActivity;
import com.fenrirex.mergelife.activity.ChatWindowActivity;
import com.fenrirex.mergelife.activity.ForceLogoutActivity;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.request.ChatRequest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** What the app does while it runs behind other apps, and what reaches it unasked. */
public class BackgroundTest extends AppTestCase {

	/**
	 * Looks for the controller that created this activity among those the base class keeps,
	 * comparing by identity; an activity started another way has no controller here, so the test
	 * fails with an AssertionError instead of getting null.
	 */
	private ActivityController<?> controllerOf(Object activity) {
		for (ActivityController<?> c : controllers)
			if (c.get() == activity)
				return c;
		throw new AssertionError("no controller");
	}

	/** The home key, as the system delivers it to the frame. */
	private void leave(IMClientActivity frame) {
		// userLeaving runs before pause and stop, so the frame gets onUserLeaveHint ahead of
		// onPause and onStop, in the same order the system uses for the home key.
		controllerOf(frame).userLeaving().pause().stop();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Vibrator vibrator() {
		return (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
	}

	private static MediaPlayer player() {
		// Reads the app singleton's private mediaPlayer field by reflection; it can be null before
		// any sound has been started.
		return ReflectionHelpers.getField(IMClientApp.getInstance(), "mediaPlayer");
	}

	private static boolean playing() {
		// The null check comes first, so a test that never started a sound reads false instead of
		// throwing.
		return player() != null && player().isPlaying();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void leavingShowsRunningNotificationAndReturningClearsAlerts() throws Exception {
		IMClientActivity frame = logIn("13800000001");
		leave(frame);
		// The test takes notification 30 as the one posted on leaving; its custom RemoteViews are
		// inflated against the app context so the title, status and time fields can be read as
		// views.
		Notification running = shadowOf(notifications()).getNotification(30);
		View shown = running.contentView.apply(app(), null);
		assertEquals(text(frame.getWindow().getDecorView(), R.id.tvFrameNickName), text(shown, R.id.title));
		assertEquals("在线", text(shown, R.id.info));
		// Only the HH:MM shape of the time is checked, because its value depends on the clock.
		assertTrue(text(shown, R.id.time).matches("\\d\\d:\\d\\d"));

		server.pushAlarm("1001", "14");
		// The alarm arrives over the connection on another thread, so the test polls until
		// notification 20 is posted.
		waitFor("the alarm notification", () -> shadowOf(notifications()).getNotification(20) != null);
		assertEquals("设备：门磁", shadowOf(shadowOf(notifications()).getNotification(20)).getContentText().toString());
		assertTrue(playing());
		assertTrue(shadowOf(vibrator()).isVibrating());

		// Fires the running notification's PendingIntent as a tap would, then replays the started
		// Intent on the same frame through newIntent, restart and resume; the asserts below
		// require that return path to cancel both notifications and stop the sound and vibration.
		running.contentIntent.send();
		Intent reopened = shadowOf(app()).getNextStartedActivity();
		assertEquals(IMClientActivity.class.getName(), reopened.getComponent().getClassName());
		controllerOf(frame).newIntent(reopened).restart().resume();
		assertNull(shadowOf(notifications()).getNotification(30));
		assertNull(shadowOf(notifications()).getNotification(20));
		assertFalse(playing());
		assertFalse(shadowOf(vibrator()).isVibrating());
	}

	@Test
	public void chatMessageInBackgroundNotifiesAndOpensChat() throws Exception {
		IMClientActivity frame = logIn("13800000001");
		leave(frame);
		TcpConnector other = otherClient("13800000002", new ArrayList<String>());
		// The message is built with the app's own ChatRequest class and written on the second
		// account's connection.
		new ChatRequest("10002", "10001", "晚上好").sendWith(other);
		waitFor("the message notification", () -> shadowOf(notifications()).getNotification(20) != null);
		Notification n = shadowOf(notifications()).getNotification(20);
		// The sender by name once the friend list is loaded, else by id.
		assertTrue(Arrays.asList("李四", "10002").contains(shadowOf(n).getContentTitle().toString()));
		assertEquals("晚上好", shadowOf(n).getContentText().toString());
		// getSavedIntent reads the Intent wrapped in the PendingIntent without firing it, so the
		// chat target can be checked while the app stays in the background.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatWindowActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10002", open.getStringExtra("friend_id"));
		assertTrue(playing());
		assertTrue(shadowOf(vibrator()).isVibrating());

		// A later message from someone else: the same notification now opens that chat.
		TcpConnector third = otherClient("13800000003", new ArrayList<String>());
		new ChatRequest("10003", "10001", "在吗").sendWith(third);
		// Waits on the text rather than on existence, because notification 20 already exists from
		// the first message; a match proves it was replaced under the same id.
		waitFor("the second message", () -> "在吗".equals(
				shadowOf(shadowOf(notifications()).getNotification(20)).getContentText().toString()));
		n = shadowOf(notifications()).getNotification(20);
		assertEquals("10003", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("friend_id"));
		other.shutdown();
		third.shutdown();
	}

	@Test
	public void chatMessageLeavesRingingAlarmSounding() throws Exception {
		leave(logIn("13800000001"));
		server.pushAlarm("1001", "14");
		// The alarm sound must be running before the chat message is sent, otherwise the check
		// below would prove nothing.
		waitFor("the alarm sound", BackgroundTest::playing);
		MediaPlayer alarm = player();
		TcpConnector other = otherClient("13800000002", new ArrayList<String>());
		new ChatRequest("10002", "10001", "晚上好").sendWith(other);
		waitFor("the message notification", () -> "晚上好".equals(
				shadowOf(shadowOf(notifications()).getNotification(20)).getContentText().toString()));
		// assertSame checks that the chat message's own sound did not swap the alarm's MediaPlayer
		// for a new one, and playing checks that the alarm was not stopped.
		assertSame(alarm, player());
		assertTrue(playing());
		other.shutdown();
	}

	@Test
	public void alarmInForegroundShowsDialogSoundAndWakesScreen() {
		PowerManager power = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
		logIn("13800000001");
		// The screen is marked non-interactive before the push, so the held wake lock asserted
		// below shows that the alarm woke it.
		shadowOf(power).setIsInteractive(false);
		server.pushAlarm("1001", "14");
		waitFor("the alarm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1001", ((TextView) dialog.findViewById(R.id.location)).getText().toString());
		assertEquals("门磁", ((TextView) dialog.findViewById(R.id.device)).getText().toString());
		assertFalse(((TextView) dialog.findViewById(R.id.time)).getText().toString().isEmpty());
		// The unread counter stays hidden for the first alarm and reads one unread when the second
		// alarm arrives.
		assertEquals(View.GONE, dialog.findViewById(R.id.count).getVisibility());
		assertTrue(playing());
		assertTrue(shadowOf(vibrator()).isVibrating());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The server records acknowledgements as the two pushed values joined by '#'; waiting here
		// makes sure the second push comes after the first was acknowledged.
		waitFor("the alarm's acknowledgement", () -> server.home().acks().contains("1001#14"));

		server.pushAlarm("1001", "14");
		// Compares by identity with the first dialog, because getLatestAlertDialog stays non-null
		// once any dialog exists.
		waitFor("the second alarm", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还有1条报警信息未阅读", ((TextView) second.findViewById(R.id.count)).getText().toString());
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the click handler and the activity start it queues before
		// followTo looks for AlarmLogActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(followTo(AlarmLogActivity.class));
		assertFalse(playing());
	}

	@Test
	public void phoneCallPausesAlarmSound() {
		logIn("13800000001");
		server.pushAlarm("1001", "14");
		waitFor("the alarm sound", BackgroundTest::playing);
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The asserts right after each setCallState have no wait, so the app's call-state listener
		// must react on the calling thread.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(playing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(playing());

		// An alarm confirmed during a call stays silent when the call ends.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Confirms the still-open alarm dialog with its positive button while the phone is off
		// hook.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(playing());
	}

	@Test
	public void loginElsewhereForcesLogout() {
		IMClientActivity frame = logIn("13800000001");
		leave(frame);
		// A second login of the same number from another connection; with no request sent on it,
		// this login alone must lead to the forced logout.
		TcpConnector other = otherClient("13800000001", new ArrayList<String>());
		ForceLogoutActivity notice = followTo(ForceLogoutActivity.class);
		// The main connector's running flag is read directly and must already be false once the
		// notice activity has started.
		assertFalse(IMClientApp.getInstance().getSession().getMainConnector().running);
		Notification n = shadowOf(notifications()).getNotification(30);
		assertEquals("下线通知", shadowOf(n).getContentTitle().toString());
		Dialog dialog = AccountScreensTest.waitForDialog("您被迫下线");
		// Clicking button2 of the forced-logout dialog must lead to the login screen and finish
		// both the frame and the notice.
		AccountScreensTest.clickDialog(dialog, android.R.id.button2);
		followTo(LoginActivity.class);
		assertTrue(frame.isFinishing());
		assertTrue(notice.isFinishing());
		other.shutdown();
	}
}
