/*
 * An Android screen that requests a remote video monitor stream through JLTun, shows it in an
 * ISdkPlayer added to the layout's video area, and lets the user capture stills, record video and
 * steer the camera with arrow buttons. The field status holds the current MonitorState; setStatus
 * changes the wait overlay's text, spinner and tap-to-retry listener to match, and confirmExit,
 * toggleRecording and onStop branch on it. onCreate wires the views and listeners, creates the
 * account's capture and record folders, initializes the player SDK, registers the notification
 * callback, then starts the monitor along with a 15-second timeout timer. Recording runs a
 * repeating one-second timer, which is cancelled whenever the player's recorder is stopped.
 */
package com.fenrirex.mergelife.activity;

import ISdk.ISdkPlayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.jni.JLTun;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.common.SoundPlayer;
import com.fenrirex.mergelife.path.SettingsManager;

import java.io.File;
import java.util.Timer;

/**  
 *  
 * @ClassName     类名：HomeMonitorActivity
 * @Description   功能说明：视频监控界面
 *      
 */
public class HomeMonitorActivity extends ObserverActivity implements MediaScannerConnection.MediaScannerConnectionClient{
	
	/** 日志标签 */
	private static final String TAG = "HomeMonitorActivity";

	/** 定义记录录象时间的定时器 */
	Timer recordTimer;

	/** 定义等待监控的超时定时器 */
	Timer waitTimer;

	/** 退出按钮 */
	Button exitButton;

	/** 视频录制按钮 */
	Button recButton;
	
	/** 截图按钮 */
	Button captureButton;

	/** 云台转动按钮：上 */
	ImageView upArrow;

	/** 云台转动按钮：下 */
	ImageView downArrow;

	/** 云台转动按钮：左 */
	ImageView leftArrow;

	/** 云台转动按钮：右 */
	ImageView rightArrow;

	/** 记录录象时间的视图 */
	LinearLayout recordLayer;

	/** 等待视频播放的提示 */
	LinearLayout waitLayer;

	/** 网络状态图标 */
	ImageView connTypeIcon;

	/** 监控返回的数据标识 */
	ImageView recvDataTip;

	/** 监控状态显示的提示 */
	TextView statusText;

	/** 显示监控状态提示的视图 */
	LinearLayout connStatusLayer;

	/** 播放视频的位置 */
	FrameLayout videoArea;

	/** 进度条 */
	ProgressBar progressBar;

	/** 显示录象时间的文本 */
	TextView recordTimeText;

	/** 录象已经进行的时间 */
	int recordSeconds;

	/** SDK播放器 */
	ISdkPlayer player = null;

	/** 是否在录象 */
	boolean recording = false;

	/** 是否在播放 */
	boolean playing = false;

	/** 监控被占用时的提示文本 */
	String occupiedText = "";

	/** 正在请求视频的监控标识 */
	long monitorHandle;

	/** 监控对象 */
	String monitorObject;

	/** 监控当前用户 */
	String monitorUser;

	/** 监控当前的状态 */
	MonitorState status;

	MonitorRecvThread recvThread;

	/** 请求监控视频的提示 */
	String requestingText = "请求监控视频...";

	/** 正在连接的提示 */
	String connectingText = "正在创建连接...";

	/** 连接失败的提示 */
	String failedText = "连接失败！请点击重试";

	/** 监控中断的提示 */
	String interruptText = "监控中断！请点击重连";

	/** 监控消息队列 */
	Handler uiHandler = new MonitorHandler(this);

	/** 是否中断监控 */
	boolean pendingStop = false;

	/** 播放截图时的声音 */
	SoundPlayer soundPlayer;

	/** 监控截图保存的目录 */
	private String captureDir;

	/** 监控录象保存的目录 */
	private String recordDir;

	/** 多媒体链接扫描 */
	private MediaScannerConnection mediaScanner;

	/** 监控失败之后重试的次数 */
	private int retryCount = 0;

	/**
	 * 退出监控前的确认提示
	 */
	final void confirmExit() {
		// Only a running stream asks for confirmation; in any other state the screen closes at
		// once. The negative button gets no listener, and closing is handed to
		// CloseMonitorClickListener.
		if (status == MonitorState.Success) {
			CustomDialog dlg = new CustomDialog(this);

			dlg.setTitleText("视频监控");
			dlg.setMessage("您确定要退出视频监控?");

			dlg.setPositiveButton(R.string.ok, new CloseMonitorClickListener(this));

			dlg.setNegativeButton(R.string.cancel, null);
			dlg.show();
		} else {
			finish();
		}
	}

	/**
	 * 录像停止控制
	 */
	final void stopRecording() {
		// The guard makes a second call do nothing, so onStop can call this without checking
		// first. The timer is cancelled before the recorder stops, so no further ticks are
		// scheduled.
		if (recording) {
			recording = false;

			if (recordTimer != null) {
				recordTimer.cancel();
				recordTimer = null;
			}

			player.StopRecorder();
			Log.d(TAG, "StopRecorder called");
			recordLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置监控状态及对应的提示
	 * 
	 * @param newStatus
	 */
	final void setStatus(MonitorState newStatus) {
		// Requesting and Connecting clear the overlay's click listener so a tap cannot restart a
		// request in progress. Ready, Failed, Interrupt and Occupied install
		// StartMonitorClickListener, which turns the overlay into a retry button.
		switch (newStatus) {
		case Requesting:
			progressBar.setVisibility(View.VISIBLE);
			statusText.setText(requestingText);
			waitLayer.setVisibility(View.VISIBLE);
			waitLayer.setOnClickListener(null);
			break;
		case Connecting:
			progressBar.setVisibility(View.VISIBLE);
			statusText.setText(connectingText);
			waitLayer.setVisibility(View.VISIBLE);
			waitLayer.setOnClickListener(null);
			break;
		case Ready:
			progressBar.setVisibility(View.GONE);
			// status still holds the previous state here because it is assigned only at the end.
			// Ready after Success therefore shows the auto-disconnect message, while Ready from
			// any other state shows the first-start prompt.
			if (status == MonitorState.Success) {
				statusText.setText("网络不稳定或无数据流\n监控已自动断开\n请点击重新开始监控");
			} else {
				statusText.setText("请点击开始远程监控");
			}
			waitLayer.setVisibility(View.VISIBLE);
			waitLayer.setOnClickListener(new StartMonitorClickListener(this));
			connStatusLayer.setVisibility(View.GONE);
			break;
		case Success:
			waitLayer.setVisibility(View.GONE);
			waitLayer.setOnClickListener(null);
			connStatusLayer.setVisibility(View.VISIBLE);
			break;
		case Failed:
			progressBar.setVisibility(View.GONE);
			statusText.setText(failedText);
			waitLayer.setVisibility(View.VISIBLE);
			waitLayer.setOnClickListener(new StartMonitorClickListener(this));
			break;
		case Interrupt:
			progressBar.setVisibility(View.GONE);
			statusText.setText(interruptText);
			waitLayer.setVisibility(View.VISIBLE);
			waitLayer.setOnClickListener(new StartMonitorClickListener(this));
			connStatusLayer.setVisibility(View.GONE);
			break;
		case Occupied:
			progressBar.setVisibility(View.GONE);
			statusText.setText(occupiedText);
			waitLayer.setVisibility(View.VISIBLE);
			waitLayer.setOnClickListener(new StartMonitorClickListener(this));
			break;
		default:
			break;
		}
		// Assigned last because the Ready case reads the old value above.
		status = newStatus;
	}

	/**
	 * 扫描媒体文件
	 * 
	 * @param fileName
	 */
	final void scanMediaFile(String fileName) {
		// Broadcasts a media-scanner request so the system indexes the saved file and it shows up
		// in gallery apps.
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(fileName);
		Uri uri = Uri.fromFile(file);
		scanIntent.setData(uri);
		sendBroadcast(scanIntent);
	}

	/**
	 * 监控视频录制切换
	 */
	final void toggleRecording() {
		if (!recording) {
			// A recording can only start while the stream is in Success; in any other state the
			// tap is ignored.
			if (status == MonitorState.Success) {
				long remaindingSpace = FileUtils.getAvailableStorage();

				// 1024 * 1024 is 1,048,576 and 20 * 1024 * 1024 is 20,971,520. At or below the
				// first value recording is refused. Between the two it is allowed with a warning:
				// for example, a value of 5,242,880 shows the warning toast and then starts
				// recording.
				if (remaindingSpace <= 1024 * 1024) {
					// remaining space is not more than 1MB, refuse to start
					// recording
					Toast.makeText(this, "存储空间已不足，无法录像",
							Toast.LENGTH_LONG).show();
				} else {
					if (remaindingSpace <= 20 * 1024 * 1024) {
						// show prompt when remaining space is not more than 20MB
						Toast.makeText(this,
								"存储空间已不多，为避免影响正常使用，请及时清理",
								Toast.LENGTH_LONG).show();
					}
					// The counter and label are reset before the timer starts, so the display
					// begins at 00:00:00.
					recordSeconds = 0;
					recordTimeText.setText("00:00:00");
					recordLayer.setVisibility(View.VISIBLE);
					recording = true;

					// start recording
					player.Recorder(recordDir);

					// Any leftover timer is cancelled so two tick tasks never run at once.
					if (recordTimer != null) {
						recordTimer.cancel();
						recordTimer = null;
					}
					recordTimer = new Timer();
					// First tick after 1000 ms, then every 1000 ms, one per elapsed second.
					recordTimer.schedule(new MonitorTickTask(this), 1000,1000);
				}
			}
		} else {
			// Same steps as stopRecording, reached when the button is tapped during a recording.
			recording = false;
			if (recordTimer != null) {
				recordTimer.cancel();
				recordTimer = null;
			}
			player.StopRecorder();
			recordLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * 取消等待监控的超时定时器
	 */
	final void cancelWaitTimer() {
		// Setting the field to null makes repeated calls harmless.
		if (waitTimer != null) {
			waitTimer.cancel();
			waitTimer = null;
		}
	}

	/**
	 * 播放监控截图声音
	 */
	final void playCaptureSound() {
		soundPlayer.playCaptureSound();
	}

	/**
	 * 重写onBackPressed() 方法
	 */
	@Override
	public void onBackPressed() {
		// The Back key goes through confirmExit, so a running stream asks before the screen
		// closes.
		this.confirmExit();
	}

	/**
	 * 重写onCreate() 方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen is full screen and locked to portrait.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// inflate layout file
		setContentView(R.layout.monitor_layout);

		// Every view must be looked up here, before listeners are attached and before setStatus
		// touches them further down.
		videoArea = (FrameLayout) findViewById(R.id.llMonitorVideoArea);
		captureButton = (Button) findViewById(R.id.ibCapture);
		upArrow = (ImageView) findViewById(R.id.ibCtrlUp);
		downArrow = (ImageView) findViewById(R.id.ibCtrlDown);
		leftArrow = (ImageView) findViewById(R.id.ibCtrlLeft);
		rightArrow = (ImageView) findViewById(R.id.ibCtrlRight);
		recordLayer = (LinearLayout) findViewById(R.id.llRecordLayer);
		recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
		waitLayer = (LinearLayout) findViewById(R.id.llMonitorWait);
		statusText = (TextView) findViewById(R.id.tvMonitorStatus);
		progressBar = (ProgressBar) findViewById(R.id.pbMonitor);
		connStatusLayer = (LinearLayout) findViewById(R.id.llConnStatusLayer);
		connTypeIcon = (ImageView) findViewById(R.id.ivConnType);
		recvDataTip = (ImageView) findViewById(R.id.ivRecvDataTip);
		recButton = (Button) findViewById(R.id.btnRec);
		exitButton = (Button) findViewById(R.id.btnExit);

		/*初始化监控各个按钮的监听器*/
		captureButton.setOnClickListener(new CaptureClickListener(this));
		upArrow.setOnClickListener(new PtzUpClickListener(this));
		downArrow.setOnClickListener(new PtzDownClickListener(this));
		leftArrow.setOnClickListener(new PtzLeftClickListener(this));
		rightArrow.setOnClickListener(new PtzRightClickListener(this));
		
		// A single long-click listener instance is shared by all four arrows, and so is the touch
		// listener below.
		PtzLongClickListener ptzLongClickListener = new PtzLongClickListener(this);
		upArrow.setOnLongClickListener(ptzLongClickListener);
		
		downArrow.setOnLongClickListener(ptzLongClickListener);
		
		leftArrow.setOnLongClickListener(ptzLongClickListener);
		
		rightArrow.setOnLongClickListener(ptzLongClickListener);
		
		PtzStopTouchListener ptzStopTouchListener = new PtzStopTouchListener(this);
		upArrow.setOnTouchListener(ptzStopTouchListener);
		downArrow.setOnTouchListener(ptzStopTouchListener);
		leftArrow.setOnTouchListener(ptzStopTouchListener);
		rightArrow.setOnTouchListener(ptzStopTouchListener);
		
		
		recButton.setOnClickListener(new MonitorRecordClickListener(this));
		exitButton.setOnClickListener(new MonitorExitClickListener(this));

		// get monitor object
		monitorObject = getIntent().getStringExtra("MonitorObject");
		// getStringExtra returns null when the launching intent lacks the extra. monitorObject is
		// passed to both startMonitor and stopMonitor.
		monitorUser = getIntent().getStringExtra("MonitorUser");

		// The account's folders, where the browser and the player look for the files.
		String accountId = getClientSession().getAccount().getId();
		// Both folders are derived from the signed-in account's id and are created just below.
		captureDir = SettingsManager.getImageDir(accountId);
		recordDir = SettingsManager.getVideoDir(accountId);

		// make sure capture directory and record directory exists
		FileUtils.makeDirs(captureDir);
		FileUtils.makeDirs(recordDir);
		// The player needs InitSDK before it is added to the video area and given its capture
		// path.
		player = new ISdkPlayer(this, null);

		// 初始化SDK
		player.InitSDK();
		videoArea.addView(player, 0);
		player.setCapStoredPath(captureDir);
		// set player's capture callback
		player.setCallback(new PlayerCaptureCallback(this));
		// set monitor state's notification callback
		JLTun.setMonitorCallback(new TunInfoNotifyCallback(this));

		// start monitor
		setStatus(MonitorState.Requesting);
		// Status is set to Requesting before the request, so the overlay is showing before any
		// callback arrives. The returned handle is kept for stopMonitor in onStop.
		monitorHandle = JLTun.startMonitor(monitorObject);

		// One-shot timeout of 15,000 ms; cancelWaitTimer removes it.
		waitTimer = new Timer();
		// don't wait more than 15 seconds
		waitTimer.schedule(new MonitorTimeoutTask(this),15 * 1000);

		// initialize sound player
		soundPlayer = new SoundPlayer();
		// init must run before the capture sound is loaded.
		soundPlayer.init(this);
		soundPlayer.loadCaptureSound();
	}

	/**
	 * 重写onResume()方法
	 */
	@Override
	protected void onResume() {
		// The callback is registered again here as well as in onCreate, so it is current each time
		// the screen comes back.
		super.onResume();
		// The device screen takes the notifications over when it resumes: take them back.
		JLTun.setMonitorCallback(new TunInfoNotifyCallback(this));
	}

	/**
	 * 重写onDestroy()方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is removed from the layout before the SDK is uninitialized, and the sound
		// player is released.
		videoArea.removeView(player);
		soundPlayer.release();
		player.UnInitSDK();
		Log.d(TAG, "onDestroy Monitor");
	}

	/**
	 * 扫描截图目录中的第一个文件
	 */
	@Override
	public void onMediaScannerConnected() {
		// File.list gives no guaranteed order, so the entry scanned is whichever comes first. The
		// path is built by plain string concatenation, so captureDir must end with a separator.
		File file = new File(captureDir);
		String fileList[];
		fileList = file.list();

		Log.d(TAG, "files:" + fileList.length);

		if (fileList.length > 0) {
			mediaScanner.scanFile(captureDir + fileList[0], "image/*");
		}
	}

	/**
	 * 调用系统的软件打开扫描到的文件
	 * @param path
	 * @param uri
	 */
	@Override
	public void onScanCompleted(String path, Uri uri) {
		// A null uri means the scan produced no entry, and nothing is opened then. The finally
		// block disconnects and clears the scanner even if startActivity throws.
		try {   
			Log.d("onScanCompleted",  uri + "success" + mediaScanner);;
			System.out.println("URI " +uri);
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setData(uri); 
				startActivity(intent);
			}
		} finally {
			mediaScanner.disconnect();
			mediaScanner = null;
		}
	}

	/**
	 * 停止监控并且录像
	 */
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		// While the stream is still being set up, the timeout is cancelled and the request is
		// stopped. While it is playing, recording stops first, then the player, then the monitor.
		// Both paths leave Interrupt, so a reconnect prompt is shown on return. In any other state
		// nothing is done.
		if (status == MonitorState.Requesting || status == MonitorState.Connecting) {
			this.cancelWaitTimer();
			JLTun.stopMonitor(monitorHandle, monitorObject);
			this.setStatus(MonitorState.Interrupt);
		}else if (status == MonitorState.Success) {
			this.stopRecording();

			player.StopPlayer();
			player.clearVideo();
			playing = false;

			JLTun.stopMonitor(monitorHandle, monitorObject);
			this.setStatus(MonitorState.Interrupt);
		}
		
	}
}
