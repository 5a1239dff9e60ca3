/*
 * Drives the camera screens through Robolectric against the test server's simulated camera, whose
 * answer each test picks through the "jltun.camera" system property. Most tests log in and open
 * the home's camera row with cameraRow, then either open the live monitor with openMonitor, or
 * record and capture through it and open the playback browser with recordAndBrowse. The player,
 * the tunnel and the server run on their own threads, so the tests poll with waitFor instead of
 * idling the looper once. cameraRow empties the account's image and video folders, so every file
 * count starts from zero, and closeScreens destroys the player screens a test leaves open so their
 * threads end.
 */
package com.fenrirex.mergelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import ISdk.ISdkPlayer;

import com.fenrirex.mergelife.activity.HomeManageActivity;
import com.fenrirex.mergelife.activity.HomeMonitorActivity;
import com.fenrirex.mergelife.activity.MonitorBrowserActivity;
import com.fenrirex.mergelife.activity.MonitorVideoActivity;
import com.fenrirex.mergelife.activity.MonitorViewerActivity;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.path.UserConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The camera row of the device screen: live view, capture, record, PTZ, settings and exit, then the
 * browser of the recordings and images, the video player and the image viewer.
 */
public class MonitorTest extends HomeTestCase {

	/** The account's media folders (张三, account 10001), in the app's area. */
	static String imageDir() {
		// Callers append file names directly to this string, as in imageDir() + name, so it is
		// expected to end with a path separator.
		return SettingsManager.getImageDir("10001");
	}

	static String videoDir() {
		return SettingsManager.getVideoDir("10001");
	}

	@Before
	public void hostStorage() {
		// The host's storage: 400 MiB free, and the camera answers as a working P2P camera.
		ShadowStatFs.registerStats(FileUtils.externalDir, 200000, 100000, 100000);
		// Every test starts with a camera that connects over P2P; a test that needs another answer
		// sets the property again before opening the monitor or retrying.
		System.setProperty("jltun.camera", "p2p");
	}

	/** The host leaves the player screens the test opened, so their players and tunnels stop. */
	@After
	public void closeScreens() {
		// Only the monitor and video screens own players and tunnels; the isDestroyed check skips
		// screens that closeFinished already took down, so no controller is destroyed twice.
		for (ActivityController<?> controller : controllers)
			if ((controller.get() instanceof HomeMonitorActivity || controller.get() instanceof MonitorVideoActivity)
					&& !controller.get().isDestroyed())
				controller.pause().stop().destroy();
		// Cleared so the camera answer a test set does not carry into the next test; hostStorage
		// sets it again.
		System.clearProperty("jltun.camera");
	}

	/** The system stops and destroys the screens that finished. */
	void closeFinished() {
		// A finishing screen is only paused, stopped and destroyed when this runs; idling the main
		// looper afterwards lets the work posted from onDestroy run before the test checks its
		// effects.
		for (ActivityController<?> controller : controllers)
			if (controller.get().isFinishing() && !controller.get().isDestroyed())
				controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in, opens 我的家 and its camera tab. */
	HomeManageActivity cameraRow() {
		HomeManageActivity screen = openHome(loginToHomes());
		// No recordings or images yet.
		for (String dir : new String[] { imageDir(), videoDir() }) {
			// listFiles returns null when the folder does not exist yet, as on the first run.
			File[] files = new File(dir).listFiles();
			if (files != null)
				for (File f : files)
					f.delete();
		}
		screen.findViewById(R.id.panelHandle).performClick();
		clickButton(screen.getWindow().getDecorView(), R.id.btnDevType6);
		return screen;
	}

	HomeMonitorActivity openMonitor() {
		// Row 0 of the camera list is the only camera the tests use.
		clickButton(row(list(cameraRow()), 0), R.id.btnMonitor);
		HomeMonitorActivity monitor = followTo(HomeMonitorActivity.class);
		// The monitor's player does not get a surface unless the test fires the surface callbacks
		// itself.
		showSurface(monitor);
		return monitor;
	}

	/** The system creates the player's surface once the view is laid out. */
	static ISdkPlayer showSurface(Activity activity) {
		ISdkPlayer player = find(activity.getWindow().getDecorView(), ISdkPlayer.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(player)).getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that adds or removes a callback on the
		// holder cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks()))
			callback.surfaceCreated(holder);
		return player;
	}

	static String status(HomeMonitorActivity monitor) {
		View wait = monitor.findViewById(R.id.llMonitorWait);
		// An empty string means the wait layer is hidden, so waiting for a particular message also
		// proves the layer is showing.
		return wait.getVisibility() == View.VISIBLE ? ((TextView) monitor.findViewById(R.id.tvMonitorStatus)).getText()
				.toString() : "";
	}

	static boolean playing(HomeMonitorActivity monitor) {
		// Both layers must agree: the wait layer gone and the connection-type layer shown, which
		// only happens once frames arrive.
		return monitor.findViewById(R.id.llMonitorWait).getVisibility() == View.GONE
				&& monitor.findViewById(R.id.llConnStatusLayer).getVisibility() == View.VISIBLE;
	}

	static int connTypeIcon(HomeMonitorActivity monitor) {
		// getCreatedFromResId gives the resource id the icon was loaded from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) monitor.findViewById(R.id.ivConnType)).getDrawable()).getCreatedFromResId();
	}

	/** Sets the camera's answer and taps the wait layer to retry. */
	static void retry(HomeMonitorActivity monitor, String camera) {
		// Set before the tap, so the new connection attempt that the tap starts already sees the
		// new answer.
		System.setProperty("jltun.camera", camera);
		tap(monitor.findViewById(R.id.llMonitorWait));
	}

	static List<String> files(String dir) {
		List<String> names = new ArrayList<String>();
		// File.list returns null for a missing folder, which gives an empty list here; the order
		// of the names is not defined, so tests that depend on order use newestFirst.
		String[] list = new File(dir).list();
		if (list != null)
			for (String name : list)
				names.add(name);
		return names;
	}

	@Test
	public void liveViewConnectsAndRetriesAfterATimeout() {
		// A silent camera never answers, so the monitor must run into its own timeout.
		System.setProperty("jltun.camera", "silent");
		HomeMonitorActivity monitor = openMonitor();
		assertEquals("请求监控视频...", status(monitor));
		waitFor("the timeout", () -> status(monitor).equals("连接失败！请点击重试"));

		// The watcher is added only after the timeout, so it records just the messages that the
		// retry produces, in the order they were shown.
		final List<String> shown = new ArrayList<String>();
		((TextView) monitor.findViewById(R.id.tvMonitorStatus)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		retry(monitor, "p2p");
		waitFor("the video", () -> playing(monitor));
		assertEquals("[请求监控视频..., 正在创建连接...]", shown.toString());
		assertEquals(R.drawable.conn_type_p2p, connTypeIcon(monitor));
	}

	@Test
	public void refusedCamerasShowTheirReasonAndRelayShowsItsIcon() {
		// The same monitor screen walks through each refusal in turn, which shows that each retry
		// replaces the previous message.
		System.setProperty("jltun.camera", "nocamera");
		HomeMonitorActivity monitor = openMonitor();
		waitFor("no camera", () -> status(monitor).equals("没有插入摄像头"));
		retry(monitor, "broken");
		waitFor("a broken camera", () -> status(monitor).equals("摄像头故障"));
		retry(monitor, "busy");
		waitFor("a busy camera", () -> status(monitor).equals("摄像头已被占用"));
		retry(monitor, "fail");
		waitFor("the failure", () -> status(monitor).equals("连接失败！请点击重试"));
		retry(monitor, "relay");
		waitFor("the relayed video", () -> playing(monitor));
		assertEquals(R.drawable.conn_type_trans, connTypeIcon(monitor));
	}

	@Test
	public void captureSavesTheFrameUnlessStorageIsFull() {
		HomeMonitorActivity monitor = openMonitor();
		waitFor("the video", () -> playing(monitor));
		click(monitor, R.id.ibCapture);
		// latestToast may still be null while the capture is being written, hence the null check
		// before startsWith.
		waitFor("the capture", () -> latestToast() != null && latestToast().startsWith("已保存至"));
		List<String> images = files(imageDir());
		assertEquals(1, images.size());
		assertEquals("已保存至" + imageDir() + images.get(0), latestToast());
		// The name is "image" plus 14 digits, a compact timestamp that newestFirst and the browser
		// depend on.
		assertTrue(images.get(0), images.get(0).matches("image\\d{14}\\.jpg"));
		// The camera's frame.
		Bitmap image = BitmapFactory.decodeFile(imageDir() + images.get(0));
		assertEquals(320, image.getWidth());
		assertEquals(240, image.getHeight());

		// Storage nearly full: refused, nothing saved.
		ShadowStatFs.registerStats(FileUtils.externalDir, 200000, 200, 200);
		click(monitor, R.id.ibCapture);
		assertEquals("存储空间已不足，无法拍摄", latestToast());
		// Comparing with the earlier listing shows that the refused capture wrote no file.
		assertEquals(images, files(imageDir()));
	}

	@Test
	public void recordingRunsTheTimerAndSavesAVideo() {
		HomeMonitorActivity monitor = openMonitor();
		waitFor("the video", () -> playing(monitor));
		click(monitor, R.id.btnRec);
		assertEquals(View.VISIBLE, monitor.findViewById(R.id.llRecordLayer).getVisibility());
		// The timer text starts with " | " because texts joins the texts it finds, each after " |
		// ".
		waitFor("the timer", () -> texts(monitor.findViewById(R.id.tvRecordTime)).equals(" | 00:00:02"));
		click(monitor, R.id.btnRec);
		assertEquals(View.GONE, monitor.findViewById(R.id.llRecordLayer).getVisibility());
		assertEquals("已保存至" + videoDir(), latestToast());
		List<String> videos = files(videoDir());
		assertEquals(1, videos.size());
		assertTrue(videos.get(0), videos.get(0).matches("video\\d{14}\\.avi"));
		// Two seconds of frames at about 10 a second.
		assertTrue(new File(videoDir(), videos.get(0)).length() > 10 * 320 * 240 * 2);
	}

	/** Touches the view, holds it past the long-press time, and lets go. */
	static void longPress(View view, Runnable whileHeld) {
		// Both events share the same down time, so the view treats them as one gesture; the wait
		// of the long-press timeout plus 100 ms on the main looper is what lets the long click
		// fire.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		// Runs while the finger is still down, so a test can check what the view sends during the
		// hold, before the release.
		whileHeld.run();
		view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ptzSendsTheDirectionsAndStopsOnRelease() {
		HomeMonitorActivity monitor = openMonitor();
		waitFor("the video", () -> playing(monitor));
		// Arrow i sends option i + 1 on a click, i + 6 while held and 0 on release; for example
		// the up arrow, i = 2, sends 3, then 8, then 0.
		int[] arrows = { R.id.ibCtrlLeft, R.id.ibCtrlRight, R.id.ibCtrlUp, R.id.ibCtrlDown };
		for (int i = 0; i < arrows.length; i++) {
			click(monitor, arrows[i]);
			String option = "" + (i + 1);
			// ptz("1001") reads the last PTZ option the server received for that camera; it is
			// compared as a string.
			waitFor("option " + option, () -> option.equals(server.home().ptz("1001")));
			String held = "" + (i + 6);
			longPress(monitor.findViewById(arrows[i]),
					() -> waitFor("option " + held, () -> held.equals(server.home().ptz("1001"))));
			waitFor("the stop", () -> "0".equals(server.home().ptz("1001")));
		}
	}

	@Test
	public void cameraSettingsAreSavedAndSent() {
		HomeManageActivity screen = cameraRow();
		clickButton(row(list(screen), 0), R.id.btnMonitorSetting);
		View settings = waitForDialog("视频监控设置").getWindow().getDecorView();
		// On a fresh account the 320 resolution is checked.
		assertTrue(((RadioButton) settings.findViewById(R.id.rbMonResol_320)).isChecked());
		settings.findViewById(R.id.rbMonResol_640).performClick();
		settings.findViewById(R.id.rbMonBrate3).performClick();
		// In this app's dialogs android.R.id.button2 is the confirming button and button1 cancels,
		// as the exit test also shows.
		clickButton(settings, android.R.id.button2);
		waitFor("the camera's answer", () -> "设置成功".equals(latestToast()));
		// The saved settings are read back through the account's own config; the frame rate stays
		// at 10 because the dialog did not change it.
		UserConfig config = SettingsManager.getInstance().switchUser("13800000001");
		assertEquals(4, config.getMonitorResolution());
		assertEquals(200, config.getMonitorBandrate());
		assertEquals(10, config.getMonitorFps());

		// A busy camera refuses.
		System.setProperty("jltun.camera", "busy");
		clickButton(row(list(screen), 0), R.id.btnMonitorSetting);
		settings = waitForDialog("视频监控设置").getWindow().getDecorView();
		// The dialog opens with the saved resolution, so the earlier choice was stored and read
		// back.
		assertTrue(((RadioButton) settings.findViewById(R.id.rbMonResol_640)).isChecked());
		clickButton(settings, android.R.id.button2);
		waitFor("the camera's refusal", () -> latestToast().startsWith("设置失败，请稍后重试！"));
	}

	static Set<Thread> threads() {
		// A copy, so the caller can remove entries without touching the JVM's own set.
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	@Test
	public void exitAsksWhilePlayingThenStopsMonitorAndPlayer() {
		System.setProperty("jltun.camera", "relay");
		Set<Thread> before = threads();
		HomeMonitorActivity monitor = openMonitor();
		waitFor("the relayed video", () -> playing(monitor));
		Set<Thread> started = threads();
		started.removeAll(before);
		// Of the threads that opening the monitor started, only the player thread and the tunnel's
		// receiving thread are kept; exactly one of each must run.
		started.removeIf(t -> !(t instanceof ISdkPlayer.VideoPlay) && !t.getName().equals("RecvDataThread"));
		assertEquals(started.toString(), 2, started.size());

		monitor.onBackPressed();
		// The first answer cancels, so the screen stays; the second, from the exit button,
		// confirms and finishes it.
		clickButton(waitForDialog("您确定要退出视频监控?"), android.R.id.button1);
		assertFalse(monitor.isFinishing());
		click(monitor, R.id.btnExit);
		clickButton(waitForDialog("您确定要退出视频监控?"), android.R.id.button2);
		assertTrue(monitor.isFinishing());
		closeFinished();
		// The threads stop only after the screen is destroyed, which is why closeFinished runs
		// first.
		waitFor("the player and the tunnel stopped", () -> started.stream().noneMatch(Thread::isAlive));
		assertEquals("监控中断！请点击重连", ((TextView) monitor.findViewById(R.id.tvMonitorStatus)).getText().toString());
	}

	/** Waits until the clock shows the next second (file names count seconds). */
	static void nextSecond() {
		// For example, at 12,345,678 ms this gives (12,345 + 1) × 1000 = 12,346,000 ms; two files
		// made in the same second would get the same name.
		final long next = (System.currentTimeMillis() / 1000 + 1) * 1000;
		waitFor("the next second", () -> System.currentTimeMillis() >= next);
	}

	/**
	 * Through the monitor: records a 3-second video, then a 1-second one, captures two images,
	 * exits, and opens the browser ("回放") of the camera row.
	 */
	MonitorBrowserActivity recordAndBrowse() {
		HomeMonitorActivity monitor = openMonitor();
		HomeManageActivity screen = manageScreen();
		waitFor("the video", () -> playing(monitor));
		// The first recording runs until the timer shows 3 seconds, the second until it shows 1
		// second, so the newer file is the shorter one.
		for (String length : new String[] { "00:00:03", "00:00:01" }) {
			click(monitor, R.id.btnRec);
			waitFor("the timer", () -> texts(monitor.findViewById(R.id.tvRecordTime)).equals(" | " + length));
			click(monitor, R.id.btnRec);
			nextSecond();
		}
		for (int i = 1; i <= 2; i++) {
			click(monitor, R.id.ibCapture);
			final int count = i;
			// The count reaching i shows that capture i has been written before the clock moves
			// on.
			waitFor("capture " + i, () -> files(imageDir()).size() == count);
			nextSecond();
		}
		click(monitor, R.id.btnExit);
		clickButton(waitForDialog("您确定要退出视频监控?"), android.R.id.button2);
		closeFinished();
		// The manage screen was fetched before the monitor closed, so the playback button is still
		// clicked on that screen.
		clickButton(row(list(screen), 0), R.id.btnMonitorPlayback);
		return followTo(MonitorBrowserActivity.class);
	}

	/** The names in a folder, newest first. */
	static List<String> newestFirst(String dir) {
		List<String> names = files(dir);
		// The names share a prefix followed by a fixed-width 14-digit timestamp, so reverse string
		// order puts the latest first.
		Collections.sort(names, Collections.reverseOrder());
		return names;
	}

	static View cell(AbsListView grid, int position) {
		// getChildAt takes a child index, which equals the adapter position only while the first
		// visible item is item 0; waiting until no layout is pending keeps the children current.
		waitFor("cell " + position, () -> !grid.isLayoutRequested() && grid.getChildAt(position) != null);
		return grid.getChildAt(position);
	}

	static Bitmap shownBitmap(ImageView view) {
		// Assumes that any image shown is a BitmapDrawable; null means nothing is shown yet.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void browserListsPlaysAndDeletesRecordingsAndImages() {
		MonitorBrowserActivity browser = recordAndBrowse();
		List<String> videos = newestFirst(videoDir());
		ListView videoList = (ListView) browser.findViewById(R.id.listview);
		assertEquals(2, videoList.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			assertEquals(DateUtils.formatDateTime(DateUtils.parseCompactTime(videos.get(i))),
					((TextView) row(videoList, i).findViewById(R.id.date)).getText().toString());

		clickRow(videoList, 0);
		MonitorVideoActivity player = followTo(MonitorVideoActivity.class);
		assertEquals(videoDir() + videos.get(0), player.getIntent().getStringExtra("PlayFile"));
		showSurface(player);

		// The older recording is deleted while the player screen is open, so the newest one
		// remains in the list and in the folder.
		longClickRow(videoList, 1);
		clickButton(waitForDialog("确定要删除视频" + videos.get(1) + "?"), android.R.id.button2);
		assertEquals(videos.subList(0, 1), files(videoDir()));
		assertEquals(1, videoList.getAdapter().getCount());

		click(browser, R.id.image);
		GridView grid = (GridView) browser.findViewById(R.id.gridview);
		List<String> images = newestFirst(imageDir());
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(images.get(i), ((TextView) cell(grid, i).findViewById(R.id.name)).getText().toString());
			// Each thumbnail is scaled to 96 pixels wide, whatever the size of the capture.
			assertEquals(96, shownBitmap((ImageView) cell(grid, i).findViewById(R.id.image)).getWidth());
		}
		grid.performItemClick(cell(grid, 1), 1, 1);
		MonitorViewerActivity viewer = followTo(MonitorViewerActivity.class);
		assertEquals(Uri.parse("file://" + imageDir() + images.get(1)), viewer.getIntent().getData());

		// The newest image, in cell 0, is deleted, which leaves the older one.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, 0), 0, 0);
		clickButton(waitForDialog("确定要删除图片" + images.get(0) + "?"), android.R.id.button2);
		assertEquals(images.subList(1, 2), files(imageDir()));
		assertEquals(1, grid.getAdapter().getCount());
	}

	/** Taps the video, and waits while the list slides in. */
	static void showList(MonitorVideoActivity screen) {
		View list = screen.findViewById(R.id.lvVideoFileList);
		screen.findViewById(R.id.layoutVideo).performClick();
		// The wait cannot end until the animation has finished, so clicks on the list land on rows
		// that are in place.
		waitFor("the list", () -> list.getAnimation().hasEnded());
	}

	@Test
	public void videoPlayerPlaysStopsAndTellsTheEnd() {
		MonitorBrowserActivity browser = recordAndBrowse();
		List<String> videos = newestFirst(videoDir());
		clickRow((ListView) browser.findViewById(R.id.listview), 0);
		MonitorVideoActivity screen = followTo(MonitorVideoActivity.class);
		ISdkPlayer player = showSurface(screen);
		ListView list = (ListView) screen.findViewById(R.id.lvVideoFileList);
		// Dropping the leading " | " and splitting on " | " gives the row texts, which must be the
		// file names newest first.
		assertEquals(videos, Arrays.asList(texts(list).substring(3).split(" \\| ")));
		// The newest recording, the 1-second one, plays on its own as soon as the surface exists.
		waitFor("the 1-second recording played", () -> player.isFilePlaying());
		waitFor("its end", () -> !player.isFilePlaying() && "播放结束".equals(latestToast()));

		// Show the list, play the 3-second recording, and stop it before its end.
		showList(screen);
		clickRow(list, 1);
		waitFor("the 3-second recording playing", () -> player.isFilePlaying());
		showList(screen);
		// Tapping the row that is playing stops it; the stop has to take effect within a second.
		clickRow(list, 1);
		long stopped = System.currentTimeMillis();
		waitFor("stopped", () -> !player.isFilePlaying());
		assertTrue(System.currentTimeMillis() - stopped < 1000);
	}

	/** A fast horizontal swipe over the screen. */
	static void fling(Activity activity, int dx) {
		long now = SystemClock.uptimeMillis();
		// The finger moves dx pixels in 40 ms and passes the centre; with dx = 200 it goes from x
		// = 60 to x = 260, a swipe to the right, and a negative dx swipes to the left.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160 - dx / 2, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 160, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 160 + dx / 2, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void imageViewerShowsTheGalleryAndFlings() {
		MonitorBrowserActivity browser = recordAndBrowse();
		click(browser, R.id.image);
		GridView grid = (GridView) browser.findViewById(R.id.gridview);
		String[] names = new File(imageDir()).list();
		// The tapped cell holds the viewer's second image.
		int tapped = newestFirst(imageDir()).indexOf(names[1]);
		grid.performItemClick(cell(grid, tapped), tapped, tapped);
		MonitorViewerActivity viewer = followTo(MonitorViewerActivity.class);
		Gallery gallery = (Gallery) viewer.findViewById(R.id.myGallery);
		ImageSwitcher switcher = (ImageSwitcher) viewer.findViewById(R.id.switcher);
		assertEquals(2, gallery.getAdapter().getCount());
		waitFor("the tapped image", () -> shownBitmap((ImageView) switcher.getCurrentView()) != null);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(shownBitmap((ImageView) switcher.getCurrentView()).sameAs(BitmapFactory.decodeFile(imageDir() + names[1])));
		// A swipe to the right selects the previous image; at position 0 the next swipe to the
		// right leaves the selection at 0.
		fling(viewer, 200);
		assertEquals(0, gallery.getSelectedItemPosition());
		assertTrue(shownBitmap((ImageView) switcher.getCurrentView()).sameAs(BitmapFactory.decodeFile(imageDir() + names[0])));
		fling(viewer, 200);
		assertEquals(0, gallery.getSelectedItemPosition());
		fling(viewer, -200);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(shownBitmap((ImageView) switcher.getCurrentView()).sameAs(BitmapFactory.decodeFile(imageDir() + names[1])));
	}

	@Test
	public void highestResolutionOffersTheTopBitrateAgain() {
		HomeManageActivity screen = cameraRow();
		clickButton(row(list(screen), 0), R.id.btnMonitorSetting);
		View settings = waitForDialog("视频监控设置").getWindow().getDecorView();
		settings.findViewById(R.id.rbMonResol_176).performClick();
		assertFalse(settings.findViewById(R.id.rbMonBrate3).isEnabled());
		settings.findViewById(R.id.rbMonResol_640).performClick();
		assertTrue(settings.findViewById(R.id.rbMonBrate3).isEnabled());
	}

	/** A 320x240 picture saved as the monitor saves its captures. */
	static void saveImage(String name) throws IOException {
		new File(imageDir()).mkdirs();
		try (FileOutputStream out = new FileOutputStream(imageDir() + name)) {
			// A blank image of the same size and format as a capture.
			Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void imageViewerDecodesAReclaimedImageAgain() throws IOException {
		HomeManageActivity screen = cameraRow();
		saveImage("image20240101120000.jpg");
		saveImage("image20240101120100.jpg");
		clickButton(row(list(screen), 0), R.id.btnMonitorPlayback);
		MonitorBrowserActivity browser = followTo(MonitorBrowserActivity.class);
		click(browser, R.id.image);
		GridView grid = (GridView) browser.findViewById(R.id.gridview);
		grid.performItemClick(cell(grid, 0), 0, 0);
		MonitorViewerActivity viewer = followTo(MonitorViewerActivity.class);
		ImageSwitcher switcher = (ImageSwitcher) viewer.findViewById(R.id.switcher);
		waitFor("the tapped image", () -> shownBitmap((ImageView) switcher.getCurrentView()) != null);

		// The collector reclaims the decoded images while the viewer stays open.
		for (Object image : ReflectionHelpers.<Map<?, ?>>getField(viewer, "bitmapCache").values())
			((WeakReference<?>) image).clear();
		Gallery gallery = (Gallery) viewer.findViewById(R.id.myGallery);
		// The swipe always goes to the other image, to the left from position 0 and to the right
		// otherwise, so it must be decoded again.
		fling(viewer, gallery.getSelectedItemPosition() == 0 ? -200 : 200);
		assertNotNull(shownBitmap((ImageView) switcher.getCurrentView()));
	}

	@Test
	public void viewerAndPlayerOpenAfterTheStorageIsLost() throws IOException {
		HomeManageActivity screen = cameraRow();
		saveImage("image20240101120000.jpg");
		new File(videoDir()).mkdirs();
		new File(videoDir(), "video20240101120000.avi").createNewFile();
		clickButton(row(list(screen), 0), R.id.btnMonitorPlayback);
		MonitorBrowserActivity browser = followTo(MonitorBrowserActivity.class);
		ListView videos = (ListView) browser.findViewById(R.id.listview);
		// The video row and the image cell are built now, while the files still exist.
		row(videos, 0);
		click(browser, R.id.image);
		GridView grid = (GridView) browser.findViewById(R.id.gridview);
		cell(grid, 0);

		// The storage goes: the image folder is gone, and the video folder can no longer be made.
		for (String dir : new String[] { imageDir(), videoDir() }) {
			for (File f : new File(dir).listFiles())
				f.delete();
			new File(dir).delete();
		}
		File blocked = new File(videoDir());
		// A plain file now sits where the video folder belongs, so that folder cannot be created
		// again.
		blocked.createNewFile();
		// The gallery selects as the framework does: nothing, when it has no items.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			grid.performItemClick(cell(grid, 0), 0, 0);
			MonitorViewerActivity viewer = followTo(MonitorViewerActivity.class);
			assertEquals(0, ((Gallery) viewer.findViewById(R.id.myGallery)).getAdapter().getCount());

			click(browser, R.id.video);
			clickRow(videos, 0);
			MonitorVideoActivity player = followTo(MonitorVideoActivity.class);
			showSurface(player);
			assertEquals(0, ((ListView) player.findViewById(R.id.lvVideoFileList)).getAdapter().getCount());
		} finally {
			// Cleared and deleted even when an assertion fails, so later tests get the default
			// spinner behaviour and can make the video folder again.
			System.clearProperty("robolectric.useRealSpinnerSelection");
			blocked.delete();
		}
	}
}
