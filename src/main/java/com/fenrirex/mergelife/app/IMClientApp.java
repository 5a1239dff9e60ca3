/*
 * Holds, as the app's Application singleton, the session, current activity, per-user databases and
 * alert state, and turns incoming chat messages and alarms into stored records and user alerts.
 * Each message or alarm is saved first; then sound, vibration, a status bar notification or a
 * system alert dialog is chosen from user settings and from whether the app is in the background.
 * The shared mediaPlayer and playCount are also driven by the completion listeners, paused and
 * resumed by CallStateListener, and reset by the dialog listeners through clearAlarmDialog.
 * initSession and initUserDatabases must run before any message or alarm arrives.
 */
package com.fenrirex.mergelife.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.activity.AlarmLogActivity;
import com.fenrirex.mergelife.activity.ChatWindowActivity;
import com.fenrirex.mergelife.activity.ForceLogoutActivity;
import com.fenrirex.mergelife.activity.IMClientActivity;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.common.StatusIconCache;
import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.database.AlarmDao;
import com.fenrirex.mergelife.database.AlarmRecord;
import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.database.ChatMessageDao;
import com.fenrirex.mergelife.database.DbManager;
import com.fenrirex.mergelife.database.HomeDbHelper;
import com.fenrirex.mergelife.database.UserDataHelper;
import com.fenrirex.mergelife.listener.ChatMessageListener;
import com.fenrirex.mergelife.packet.AlarmPacket;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.path.UserConfig;
import com.fenrirex.mergelife.service.FenrirexService;
import com.fenrirex.mergelife.startup.StartupManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * FenrirexIM应用类
 * 
 */
public class IMClientApp extends Application {
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static IMClientApp instance;
	/**
	 * Bound to the main looper, so alarms posted by onAlarmsReceived are shown on the UI thread.
	 */
	Handler handler = new MessageHandler(this, Looper.getMainLooper());
	/**
	 * ChatMessageListener objects, each given every cached message by notifyListeners; addListener
	 * keeps out null and duplicates.
	 */
	Vector listeners = new Vector(); // 消息监听集合
	Notification notification = null;
	/**
	 * Guarded by wakeLockMonitor; set to null only when releaseWakeLock releases a held lock.
	 */
	PowerManager.WakeLock wakeLock = null;
	
	private FenrirexService service;
	/**
	 * Used as the context for dialogs and intents, so it must be set before an alarm dialog or
	 * forced logout is shown.
	 */
	Activity curActivity;
	private ActivityGroup activityGroup;
	private SessionState session;
	private boolean alarmPending = false;
	/**
	 * Alarms not yet seen: raised when a dialog is replaced or a batch arrives, shown in the next
	 * dialog, reset by clearAlarmDialog.
	 */
	private int unreadAlarmCount = 0;
	/**
	 * Non-null while an alarm dialog is up; the dialog listeners and forceLogout null it through
	 * clearAlarmDialog.
	 */
	private AlertDialog alarmDialog;
	private UserDataHelper contactDb;
	private HomeDbHelper homeDb;
	private ChatMessageDao chatDb;
	private DbManager dbHelper;
	private long startTimestamp;
	
	// 是否在后台
	boolean inBackground;
	
	// 电话管理
	private CallStateListener phoneListener;
	/**
	 * False by default and set by registerPhoneListener and CallStateListener; while it is false,
	 * showAlarm starts no sound.
	 */
	boolean isIdle; // 是否是空闲状态
	
	// 音频管理
	MediaPlayer mediaPlayer;
	/**
	 * Plays finished so far of the current sound, shared with the completion listeners that decide
	 * whether to replay.
	 */
	int playCount;
	
	// 震动管理
	Vibrator vibrator;
	
	/** 获取Application对象 */
	public static IMClientApp getInstance() {
		return instance;
	}

	/** 设置当前Activity */
	public final void setCurActivity(Activity activity) {
		this.curActivity = activity;
	}

	/** 设置当前ActivityGroup */
	public final void setActivityGroup(ActivityGroup activityGroup) {
		this.activityGroup = activityGroup;
	}

	/** 显示警报信息 */
	public final void showAlarm(AlarmRecord alarm) {
		// 判断是否响应警报信息
		String user = alarm.getUser();
		// The settings of the user the alarm belongs to decide whether to alert at all, and
		// whether with sound or vibration.
		UserConfig alarmConfig = SettingsManager.getInstance().switchUser(user);
		boolean isNotify = alarmConfig.isAlarmNotify();
		if (isNotify) {
			boolean soundEnabled = alarmConfig.isAlarmMsgSound();
			boolean vibrateEnabled = alarmConfig.isAlarmMsgVibrate();
			// 启用声音且不在通话中
			if (soundEnabled && isIdle) {
				// The ring tone comes from the logged-in account's settings, not the alarm user's.
				UserConfig ringConfig = SettingsManager.getInstance().switchUser(session.getAccount().getId());
				String selectedUri = ringConfig.getAlarmRingPath();
				// A custom ring is used only when it is set and the file exists; otherwise the
				// bundled alarm repeats up to 100000 times.
				if (ringConfig.isAlarmRingSet() && FileUtils.exists(selectedUri)) {
					try {
						Uri uri = Uri.parse(selectedUri);
						stopSound();
						playCount = 0;
						mediaPlayer = MediaPlayer.create(IMClientApp.this.getApplicationContext(), uri);
						// MediaPlayer.create returns null when the file can't be played; the
						// bundled alarm then plays 4 times instead.
						if (mediaPlayer == null) {
							playSound(R.raw.alarm, 4);
						} else {
							mediaPlayer.setLooping(false);
							// AlarmSoundListener replays the custom ring until it has played
							// 100000 times.
							mediaPlayer.setOnCompletionListener(new AlarmSoundListener(IMClientApp.this));
							mediaPlayer.start();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				} else {
					int alarmRepeatCount = 100000;
					playSound(R.raw.alarm, alarmRepeatCount);
				}
			}
			// 启用震动
			if (vibrateEnabled) {
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// Wait and vibrate pairs in ms: four 1 s pulses, each after 500 ms, about 6 s in
				// all; -1 plays the pattern once.
				long[] pattern = {500, 1000, 500, 1000, 500, 1000, 500, 1000};
				vibrator.vibrate(pattern, -1);
			}
			
			if (inBackground) {
				// 显示报警通知条目
				Log.d("IMClientApp", "alarm coming");
				String contentTitle = "收到报警信息";
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				
				// 取消上次的提示条目
				nm.cancel(20);
				
				String tickerText = contentTitle;
				String boxId = alarm.getBoxId();
				String devName = alarm.getDevName();
				long timestamp = alarm.getTimestamp();
				
				Notification notification = new Notification(R.drawable.icon_alarm_msg, tickerText, timestamp);
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				// It can't be swiped away; it stays until cancelAlarmNotification, which
				// setForeground(false) calls on return from the background.
				notification.flags |= Notification.FLAG_NO_CLEAR;
				
				Intent intent = new Intent(IMClientApp.this, AlarmLogActivity.class);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 0 with FLAG_ONE_SHOT: the intent can be sent once.
				PendingIntent contentIntent = PendingIntent.getActivity(IMClientApp.this, 0, intent,
				                PendingIntent.FLAG_ONE_SHOT);
				
				notification.setLatestEventInfo(IMClientApp.this, "报警源：" + boxId, "设备：" + devName, contentIntent);
				
				AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
				// Sets the device's notification volume to the current music volume, a system-wide
				// change.
				amanager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, amanager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
				
				nm.notify(20, notification);
			} else { // 弹出对话框
				// 按用户配置弹出警报信息对话框
				Context context = getDialogContext();
				String boxId = alarm.getBoxId();
				String devName = alarm.getDevName();
				long timestamp = alarm.getTimestamp();
				// dismiss, unlike cancel, does not fire AlarmCancelListener, so the unread count
				// survives and counts the replaced alarm.
				if (alarmDialog != null) {
					// 若对话框未关闭，则关闭当前对话框
					alarmDialog.dismiss();
					// 未读警报信息+1
					unreadAlarmCount++;
					Log.d("IMClientApp", "dismiss dialog");
				}
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int resource = R.layout.alarm_dialog;
				LinearLayout alarmLayout = (LinearLayout) inflater.inflate(resource, null);
				TextView location = (TextView) alarmLayout.findViewById(R.id.location);
				TextView device = (TextView) alarmLayout.findViewById(R.id.device);
				TextView time = (TextView) alarmLayout.findViewById(R.id.time);
				TextView count = (TextView) alarmLayout.findViewById(R.id.count);
				
				location.setText(boxId);
				device.setText(devName);
				time.setText(DateUtils.formatDateTime(timestamp));
				
				// E.g. the third alarm in a row with no button pressed shows 2 unread; a first
				// alarm hides the line.
				if (unreadAlarmCount > 0) {
					count.setText(Html.fromHtml("您还有<font color='red'>" + unreadAlarmCount + "</font>条报警信息未阅读"));
				} else {
					count.setVisibility(View.GONE);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.drawable.dialog_icon_warning).setTitle("报警信息").setView(alarmLayout).setNegativeButton("报警日志", new AlarmLogClickListener(this)).setPositiveButton("确定", new ConfirmClickListener(this));
				builder.setOnCancelListener(new AlarmCancelListener(this));
				alarmDialog = builder.create();
				Window window = alarmDialog.getWindow();
				// The system alert window type lets the dialog appear above other applications'
				// windows.
				window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alarmDialog.show();
				
				updateClientActivity();
			}
			// 唤醒手机屏幕
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			boolean isScreenOn = pm.isScreenOn();
			if (!isScreenOn) {
				// releaseWakeLock drops a lock still held from an earlier alarm; a lock whose 5 s
				// timeout has passed is no longer held, stays set, and is reacquired in the else
				// branch.
				releaseWakeLock();
				synchronized (wakeLockMonitor) {
					if (wakeLock == null) {
						Log.i("IMClientApp", " ---------------------------------准备点亮");
						// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on;
						// ON_AFTER_RELEASE keeps it on briefly after release.
						wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "IMClientApp");
						// Not reference counted, so one release frees it however many acquires
						// came before.
						wakeLock.setReferenceCounted(false);
						// Timed acquire: the lock frees itself after 5000 ms if clearAlarmDialog
						// doesn't release it first.
						wakeLock.acquire(5000);
						Log.i("IMClientApp", " ---------------------------------点亮");
					} else {
						wakeLock.acquire(5000);
						Log.i("IMClientApp", " ---------------------------------直接点亮");
					}
				}
			}
		} else {
			// 未启用，直接刷新报警日志
			if (curActivity instanceof AlarmLogActivity) {
				AlarmLogActivity alarmLogActivity = (AlarmLogActivity) curActivity;
				alarmLogActivity.refreshLog();
			}
		}
	}
	
	/**
	 * Lock object for every read and write of wakeLock in showAlarm and releaseWakeLock.
	 */
	Object wakeLockMonitor = new Object();
	
	private void releaseWakeLock() {
		synchronized (wakeLockMonitor) {
			Log.i("IMClientApp", " ---------------------------------取消点亮");
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}
	}
	
	/** 保存警报信息 */
	private void saveAlarm(AlarmRecord alarm) {
		// homeDb comes from initUserDatabases, which must have run.
		AlarmDao alarmDbService = new AlarmDao(homeDb);
		alarmDbService.insertAlarm(alarm);
		// 更新客户端界面
		updateClientActivity();
	}
	
	/** 更新主界面的消息数 */
	private static void updateClientActivity() {
		// IMClientActivity may not exist yet, and then the update is skipped.
		if (IMClientActivity.getInstance() != null) {
			IMClientActivity.getInstance().updateUnreadCount();
		}
	}
	
	/** 播放警报声音 */
	private void playSound(int id, int repeatCount) {
		try {
			// Releases any earlier player, including an alarm still ringing.
			stopSound();
			playCount = 0;
			mediaPlayer = MediaPlayer.create(IMClientApp.this.getApplicationContext(), id);
			mediaPlayer.setLooping(false);
			// SoundRepeatListener counts plays in playCount and releases the player after
			// repeatCount plays.
			mediaPlayer.setOnCompletionListener(new SoundRepeatListener(this, repeatCount));
			mediaPlayer.start();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}
	}
	
	/** 停止播放警报声音 */
	private void stopSound() {
		// A player paused by a phone call is stopped too, so the call's end does not resume it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/** 获取Session */
	public final SessionState getSession() {
		return session;
	}
	
	/** 初始化Session */
	public final void initSession() {
		// Must run before initUserDatabases and before any message or alarm handling, which read
		// the account from the session.
		this.session = new SessionState();
	}
	
	/** 根据当前连接用户创建相应联系人和主页数据库 */
	public final void initUserDatabases() {
		Log.d("IMClientApp", "createUserDataDB");
		// 创建通信录和主页数据库
		String userName = session.getAccount().getId();
		String contactDbName = SettingsManager.buildDbName(userName, "contact");
		contactDb = new UserDataHelper(getApplicationContext(), contactDbName);
		String homeDbName = SettingsManager.buildDbName(userName, "home");
		homeDb = new HomeDbHelper(getApplicationContext(), homeDbName);
	}
	
	/** 返回联系人数据库对象 */
	public final UserDataHelper getContactDb() {
		return contactDb;
	}
	
	/** 返回Home页数据库对象 */
	public final HomeDbHelper getHomeDb() {
		return homeDb;
	}
	
	/** 设置JuleiService对象 */
	public final void setService(FenrirexService service) {
		this.service = service;
	}
	
	/** 消息默认监听器方法 */
	public final void onMessagesReceived(List messages) {
		ChatMessage message = null;
		// Each message goes to the table of its conversation; chatDb is recreated per message
		// because the table can differ.
		for (Iterator iter = messages.iterator(); iter.hasNext();) {
			message = (ChatMessage) iter.next();
			// 保存消息到消息表
			String tableName = ChatMessage.buildTableName(message.isTroop, message.friendId);
			this.chatDb = new ChatMessageDao(contactDb, tableName);
			chatDb.insertMessage(message);
			// Listeners see each message right after it is stored.
			notifyListeners(message);
		}
		// 最后一条消息弹出提示
		if (message != null) {
			// 获取用户配置
			String userName = session.getAccount().getId();
			// Chat alert settings come from the logged-in account.
			UserConfig alarmConfig = SettingsManager.getInstance().switchUser(userName);
			// 获取用户的提示配置
			boolean isSoundEnabled = alarmConfig.isChatMsgSound();
			boolean isVibrateEnabled = alarmConfig.isChatMsgVibrate();
			// 若当前程序在后台运行
			if (inBackground) {
				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				String showName;
				// Group messages show the sender's member name and direct ones the friend's name;
				// the sender id is used when no name is found.
				if (message.isTroop) {
					String senderId = message.senderId;
					showName = session.findTroopMemberName(message.friendId, senderId);
				} else {
					showName = session.getFriendName(message.friendId);
				}
				if (showName == null) {
					showName = message.senderId;
				}
				// The ticker reads name:message, timestamped with the message time.
				Notification notification = new Notification(R.drawable.icon_chat_msg, showName + ":" + message.msg, message.time);
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Intent intent = new Intent(IMClientApp.this, ChatWindowActivity.class);
				intent.putExtra("friend_id", message.friendId);
				intent.putExtra("friend_name", showName);
				intent.putExtra("isTroop", message.isTroop);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// SINGLE_TOP with CLEAR_TOP reuses an open chat window and clears activities above
				// it, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Updates the extras of a pending one, so a tap opens the chat of the latest message.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(IMClientApp.this, showName, message.msg, contentIntent);
				AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
				amanager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, amanager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
				// Same id 20 as the alarm notification, so a chat notification replaces a pending
				// alarm notification.
				nm.notify(20, notification);
			}
			// 播放消息声音
			// Not while another sound is playing or paused, so an unconfirmed alarm keeps ringing.
			if (isSoundEnabled && mediaPlayer == null) {
				int soundRes = R.raw.msg;
				int repeatCount = 1;
				playSound(soundRes, repeatCount);
			}
			// 震动
			if (isVibrateEnabled) {
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// Short buzz: wait 100 ms, vibrate 200 ms, once.
				long[] pattern = {100, 200};
				vibrator.vibrate(pattern, -1);
			}
		}
	}
	
	/** 内部消息监听器集合通知方法 */
	public final void notifyListeners(ChatMessage message) {
		// The session caches the message and returns the map handed to every listener.
		HashMap bundle = session.addToCache(message);
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ChatMessageListener listener = (ChatMessageListener) iter.next();
			listener.accept(bundle);
		}
	}
	
	/** 获取当前的Activity */
	public final Activity getCurActivity() {
		return curActivity;
	}
	
	/** 收到警报信息包的处理方法 */
	public final void onAlarmReceived(AlarmPacket packet) {
		Log.d("IMClientApp", "receive alarm info");
		AlarmRecord alarm = new AlarmRecord();
		// Kept under the account, as the alarms that arrive in 123 are, so the alarm log lists it.
		alarm.setUser(session.getAccount().getId());
		// Stamped with the device's arrival time.
		alarm.setTimestamp(System.currentTimeMillis());
		alarm.setDevId(packet.getDevId());
		alarm.setDevName(packet.getDevName());
		alarm.setBoxId(packet.getBoxId());
		// Stored before it is shown, so a log refreshed from the dialog already lists it.
		saveAlarm(alarm);
		showAlarm(alarm);
	}
	
	/** 收到多条未推送成功警报信息 */
	public final void onAlarmsReceived(List alarms) {
		Message message = null;
		int count = alarms.size();
		int i = 0;
		// 缓存警报信息，最后一条延时显示
		for (Iterator iter = alarms.iterator(); iter.hasNext();) {
			AlarmRecord alarm = (AlarmRecord) iter.next();
			saveAlarm(alarm);
			i++;
			// Each alarm of the batch counts as unread, the last too: starting from 0 with 3
			// alarms, a dialog for the last reports 3 unread.
			unreadAlarmCount++;
			if (i == count) {
				message = Message.obtain();
				message.what = 400;
				message.obj = alarm;
				// Only the last alarm is shown, 1000 ms later, through MessageHandler code 400.
				handler.sendMessageDelayed(message, 1000);
			}
		}
	}
	
	/** 添加消息监听接口 */
	public final boolean addListener(ChatMessageListener listener) {
		// Null and already registered listeners are refused with false.
		if (listener == null || listeners.contains(listener)) {
			return false;
		} else {
			return listeners.add(listener);
		}
	}
	
	/** 移除消息监听接口 */
	public final boolean removeListener(ChatMessageListener listener) {
		return listeners.remove(listener);
	}
	
	/** 清除报警对话框并停止报警提示 */
	public final void clearAlarmDialog() {
		// Doesn't dismiss the dialog; its callers run after it has closed, and forceLogout
		// dismisses it first.
		this.alarmDialog = null;
		unreadAlarmCount = 0;
		stopSound(); // 关闭报警声音
		if (vibrator != null) { // 关闭震动
			vibrator.cancel();
		}
		releaseWakeLock(); // 关闭唤醒锁
	}
	
	/** 手机来电中暂停警报声音 */
	public final void pauseAlarm() {
		// Only a playing sound is paused; resumeAlarm later restarts a paused player that still
		// exists.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	/** 手机来电挂断后恢复警报声音 */
	public final void resumeAlarm() {
		// Restarts any existing player that isn't playing; a finished sound has already been
		// released and nulled by its completion listener.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}
	
	/** 取消报警通知条目 */
	public final void cancelAlarmNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 20 also removes a chat notification.
		nm.cancel(20);
	}
	
	/** 设置前台和后台状态 */
	public final void setForeground(boolean background) {
		// Going to the background puts the service in the foreground with an ongoing status
		// notification; without a service nothing is shown.
		if (background) {
			if (service != null) {
				Context context = IMClientApp.this.getDialogContext();
				Notification notification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_NO_CLEAR;
				RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_app_running);
				contentView.setImageViewResource(R.id.headImage, R.drawable.head_image);
				contentView.setImageViewResource(R.id.statusIcon, StatusIconCache.getStatusIconRes(session.getStatus()));
				contentView.setTextViewText(R.id.title, session.getAccount().getName());
				contentView.setTextViewText(R.id.info, StatusUtil.statusName(session.getStatus()));
				contentView.setTextViewText(R.id.time, DateUtils.formatMillis(System.currentTimeMillis(), "kk:mm"));
				notification.contentView = contentView;
				
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClass(IMClientApp.this, IMClientActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// A random request code keeps this PendingIntent distinct from others for the same
				// activity.
				notification.contentIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, 0);
				// Id 30, the same one forceLogout uses for its notification.
				service.startForeground(30, notification);
			}
		} else if (inBackground) {
			// 判断之前是否已经在后台
			if (service != null) {
				service.stopForeground(true);
			}
			cancelAlarmNotification(); // 取消报警通知条目
			stopSound(); // 关闭报警声音
			if (vibrator != null) { // 关闭震动
				vibrator.cancel();
			}
		}
		// Set last, so the else branch above still sees the previous state.
		inBackground = background;
	}
	
	/** 标记为前台运行 */
	public final void markForeground() {
		// Changes the flag only; notifications and sound are left as they are.
		inBackground = false;
	}
	
	/** 返回对话框上下文对象 */
	public final Context getDialogContext() {
		// Dialogs need the top-level activity, so a child of an ActivityGroup yields its parent.
		if (curActivity.getParent() == null) {
			return curActivity;
		} else {
			return curActivity.getParent();
		}
	}
	
	/** 下线 */
	public final void forceLogout() {
		// 若之前存在对话框，则关闭
		if (alarmDialog != null) {
			// dismiss does not fire AlarmCancelListener, so alarm state is cleared here by hand.
			alarmDialog.dismiss();
			clearAlarmDialog();
		}
		Activity curActivity = IMClientApp.this.curActivity;
		Log.d("IMClientApp", "CurActivity:" + curActivity.getClass().getSimpleName());
		// Connections are shut down before the logout screen opens.
		session.shutdownConnectors();
		
		Intent intent = new Intent(curActivity, ForceLogoutActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// 跳转到下线界面
		curActivity.startActivity(intent);
		// 更改状态信息
		session.setStatus(0);
		IMClientActivity.getInstance().updateStateIcon();
		// 判断是否(在后台)
		if (this.inBackground) {
			// The notification reopens the activity that was current at logout.
			Class activityClass = curActivity.getClass();
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon_sys_msg, "下线通知", System.currentTimeMillis());
			Log.d("IMClientApp", "showAlarmNotification isVibrate:false");
			// 灯光提示
			notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			
			// Ongoing and not clearable, so it stays until code replaces or cancels it.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			
			String title = "下线通知";
			String messageText = "您的帐号已在异地登录" + "\n您被迫下线";
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(IMClientApp.this, activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
			notification.setLatestEventInfo(IMClientApp.this, title, messageText, contentIntent);
			
			AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
			amanager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, amanager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
			
			// Id 30 is the foreground service's notification id, so this replaces the
			// running-status notification.
			nm.notify(30, notification);
		}
	}
	
	/** 注册电话监听 */
	public final void registerPhoneListener() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		int callState = telManager.getCallState();
		// Initial call state; later changes come through CallStateListener.
		isIdle = (callState == TelephonyManager.CALL_STATE_IDLE);
		phoneListener = new CallStateListener(this);
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/** 注销电话监听 */
	public final void unregisterPhoneListener() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Stops call state updates to the listener that registerPhoneListener created.
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		phoneListener = null;
	}
	
	/** Android生命周期，当Application对象被创建时调用 */
	@Override
	public void onCreate() {
		super.onCreate();
		startTimestamp = System.currentTimeMillis();
		Log.d("IMClientApp", "mStartRunningTimestamp:" + DateUtils.formatDateTime(startTimestamp));
		instance = this;
		StartupManager.getInstance().init();
		// 初始化应用状态
		SettingsManager.init(getApplicationContext());
		// 创建数据库管理者
		dbHelper = new DbManager(getApplicationContext());
	}
	
	/** Android生命周期 */
	@Override
	public void onTerminate() {
		Log.d("IMClientApp", "onTerminate");
		super.onTerminate();
	}
}
