/*
 * Checks the update flow run at start. The update server publishes release 2 with a type of 0
 * (optional) or 1 (forced), the splash leads to a login screen showing the update dialog, and the
 * test accepts it and then starts UpdateService itself from the intent the app asked for. The
 * download is checked byte for byte against pkg through the install intent. The progress
 * notification with id 1 is read from the notification manager. Activities the app starts are
 * gathered into started so that several waits can search the same history.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.activity.SplashActivity;
import com.fenrirex.mergelife.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import stub.UpdateServer;

/** The update check at start, through the stand-in update server (HTTPS, version.example). */
public class UpdateTest extends AppTestCase {

	private UpdateServer updates;
	/**
	 * Filled from the fixed seed 14, so every run serves the same 50000 bytes and the download can
	 * be compared exactly.
	 */
	private final byte[] pkg = new byte[50000];
	/**
	 * getNextStartedActivity removes each intent it returns, so intents are kept here for later
	 * checks to find.
	 */
	private final List<Intent> started = new ArrayList<Intent>();

	@Before
	public void startUpdateServer() throws Exception {
		new Random(14).nextBytes(pkg);
		// Listens on 443 to match the HTTPS requests the update check makes.
		updates = UpdateServer.start(443);
	}

	@After
	public void stopUpdateServer() {
		updates.stop();
	}

	/** Starts from the splash with a newer version released, and waits for the login screen's update dialog. */
	private LoginActivity startWithRelease(int type, byte[] file, String dialogText) {
		// Passing a null file publishes a release with no package, which the failure tests use.
		updates.release(2, type, file);
		launch(SplashActivity.class, new Intent());
		LoginActivity login = followTo(LoginActivity.class);
		AccountScreensTest.waitForDialog(dialogText);
		return login;
	}

	/** The system's part: starts the service the app asked for. */
	private UpdateService startService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		// Robolectric does not run services on its own, so the requested intent is replayed into a
		// service that is created and given start id 1.
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	private boolean startedActivity(String what) {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null)
			started.add(intent);
		for (Intent i : started)
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
				return true;
		return false;
	}

	private Intent installer() {
		waitFor("the install screen", () -> startedActivity(Intent.ACTION_VIEW));
		for (Intent i : started)
			if (Intent.ACTION_VIEW.equals(i.getAction()))
				return i;
		throw new AssertionError();
	}

	private static Notification progressNotification() {
		// Notification id 1 is the download progress one; null means it was cancelled or never
		// posted.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private void assertDownloaded(Intent install) throws Exception {
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path points at the saved file, whose bytes must equal pkg.
		assertArrayEquals(pkg, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void optionalUpdateDownloadsInBackgroundWhileLoginGoesOn() throws Exception {
		LoginActivity login = startWithRelease(0, pkg, "是否更新");
		// Accepting the optional update asks for the service and leaves the form usable.
		AccountScreensTest.clickDialog(ShadowDialog.getLatestDialog(), android.R.id.button2);
		startService();
		assertEquals("正在下载最新版本...", shadowOf(progressNotification()).getContentTitle().toString());

		type(login, R.id.accountEdit, "13800000001");
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btnLogin);
		assertDownloaded(installer());
		// Login goes on during the download, and once both finish the progress notification is
		// gone.
		waitFor("the frame", () -> startedActivity(IMClientActivity.class.getName()));
		assertEquals(null, progressNotification());
	}

	@Test
	public void forcedUpdateDownloadsThenOpensInstaller() throws Exception {
		LoginActivity login = startWithRelease(1, pkg, "请更新后重新登录");
		AccountScreensTest.clickDialog(ShadowDialog.getLatestDialog(), android.R.id.button2);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		startService();
		assertDownloaded(installer());
		// A forced update hides its progress dialog and finishes the login screen once the
		// installer opens.
		assertFalse(progress.isShowing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void failedDownloadSaysRetryLaterAndShowsLoginForm() {
		LoginActivity login = startWithRelease(1, null, "请更新后重新登录");
		AccountScreensTest.clickDialog(ShadowDialog.getLatestDialog(), android.R.id.button2);
		Dialog progress = ShadowDialog.getLatestDialog();
		UpdateService service = startService();
		// The retry notice is dismissed through button2, after which the login form shows again
		// and the service stops itself.
		AccountScreensTest.clickDialog(AccountScreensTest.waitForDialog("请稍后重试"), android.R.id.button2);
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// A later login screen does not ask again.
		Dialog retry = ShadowDialog.getLatestDialog();
		launch(LoginActivity.class, new Intent());
		// The latest dialog is still the same one after a new launch, so no new update dialog was
		// shown.
		assertSame(retry, ShadowDialog.getLatestDialog());
	}

	@Test
	public void failedBackgroundDownloadIsNotified() {
		startWithRelease(0, null, "是否更新");
		AccountScreensTest.clickDialog(ShadowDialog.getLatestDialog(), android.R.id.button2);
		startService();
		// The failure is polled because the download fails off the main thread.
		waitFor("the failure notice", () -> "更新文件下载失败!".equals(shadowOf(progressNotification()).getContentTitle()));
	}

	@Test
	public void serviceRestartedByTheSystemWithNoIntentStaysIdle() {
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		// A null intent, as after a restart by the system, returns START_STICKY and posts no
		// notification.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
		assertEquals(null, progressNotification());
	}
}
