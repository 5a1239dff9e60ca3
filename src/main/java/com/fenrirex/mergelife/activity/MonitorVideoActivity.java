/*
 * Plays saved monitor videos full screen in landscape with an ISdkPlayer, with a list of the
 * account's recordings alongside. onCreate lists the video folder through AviFileFilter, sorts the
 * names with ReverseStringComparator, and plays any file named by the "PlayFile" extra. Taps on
 * the player area and a task posted after such a start are wired to list-toggle classes, which use
 * toggleFileList's slide animation. The SDK is initialised in onCreate and stopped and released in
 * onDestroy.
 */
package com.fenrirex.mergelife.activity;

import ISdk.ISdkPlayer;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.DisplayUtil;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.path.SettingsManager;

import java.io.File;
import java.util.Arrays;

public class MonitorVideoActivity extends BaseActivity {
	ISdkPlayer player;
	FrameLayout playerContainer;
	ListView fileList;
	TextView emptyView;
	boolean listShown;
	ImageButton backButton;
	View selectedRow;
	private String accountId;
	String playbackDir;
	String[] fileNames;

	public MonitorVideoActivity() {
		player = null;
		listShown = true;
	}

	/**
	 * Slides the list left by its own width to hide it, or back from there to show it, over 200
	 * ms; fill-after keeps it at the end position. listShown picks the direction and starts as
	 * true.
	 */
	final void toggleFileList() {
		TranslateAnimation animation;
		float width = fileList.getWidth();

		if (listShown) {
			animation = new TranslateAnimation(0F, -width, 0F, 0F);
		} else {
			animation = new TranslateAnimation(-width, 0F, 0F, 0F);
		}

		animation.setFillAfter(true);
		animation.setDuration(200L);
		animation
				.setAnimationListener(new MonitorVideoAnimationListener(this));

		fileList.startAnimation(animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.monitor_video_viewer);

		playerContainer = (FrameLayout) findViewById(R.id.layoutVideo);
		fileList = (ListView) findViewById(R.id.lvVideoFileList);
		emptyView = (TextView) findViewById(R.id.tvVideoFileEmpty);
		backButton = (ImageButton) findViewById(R.id.ibBack);

		accountId = getClientSession().getAccount().getId();
		playbackDir = SettingsManager.getVideoDir(accountId);
		// The folder is created first because File.list returns null for a missing folder, and
		// that array is sorted next. A folder that cannot be made or listed shows no files.
		FileUtils.makeDirs(playbackDir);
		fileNames = (new File(playbackDir)).list(new AviFileFilter(this));
		if (fileNames == null)
			fileNames = new String[0];
		Arrays.sort(fileNames, new ReverseStringComparator(this));
		player = new ISdkPlayer(this, null);
		player.InitSDK();
		playerContainer.addView(player, 0);
		// Added as the container's first child, so it is drawn behind the container's other
		// children, and sized to the full screen.
		player.setRect(0, 0, DisplayUtil.getScreenWidth(this),
				DisplayUtil.getScreenHeight(this));

		fileList.setEmptyView(emptyView);
		fileList.setAdapter(new VideoListAdapter(this, this, fileNames));
		fileList.setOnItemClickListener(new MonitorVideoPlaybackListener(this));
		playerContainer.setOnClickListener(new MonitorVideoListToggleListener(this));

		String filePath = getIntent().getStringExtra("PlayFile");
		if (filePath != null) {
			(new Handler()).postDelayed(new MonitorVideoListToggleTask(this), 300L);
			player.playFile(filePath);
		}

		player.setCallback(new MonitorVideoPlayerCallback(this));
		backButton.setOnClickListener(new MonitorVideoCloseListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped, then the thread waits 50 ms before the SDK is released.
		player.StopPlayer();

		try {
			Thread.sleep(50L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		player.UnInitSDK();
	}
}
