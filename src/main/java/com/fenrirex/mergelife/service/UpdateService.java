/*
 * Downloads a new APK in the background, shows progress, and then hands the file to the system
 * installer. onStartCommand reads the update type and URL from the intent and starts
 * FileDownloadTask, which reports back through UpdateHandler. Type 0 shows progress in
 * notification 1, and type 1 drives LoginActivity.progressDialog. On completion the service opens
 * the installer from the current activity, finishes that activity and stops itself. On failure it
 * cancels the task, reports, and stops.
 */
package com.fenrirex.mergelife.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.activity.LoginActivity;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.FileDownloadTask;
import com.fenrirex.mergelife.common.FileUtils;

import java.io.File;

public class UpdateService extends Service {
	FileDownloadTask downloadThread;
	int totalSize = 0;
	int updateType = 0;
	String url = "";
	/**
	 * The same file path is used on every run.
	 */
	String apkPath = FileUtils.appDir+"MergeLife_latest_version.apk";
	/**
	 * Passed to FileDownloadTask so that size, progress and failure messages arrive as calls on
	 * this service.
	 */
	Handler handler = new UpdateHandler(this);
	Notification.Builder notificationBuilder;
	NotificationManager notificationManager;
	/**
	 * Makes each service instance start only one download, even if started again.
	 */
	boolean started = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		// Cancels only a task that is still running, for example when the service is stopped
		// mid-download.
		if(downloadThread!=null&&downloadThread.isAlive())
			downloadThread.cancel();
		super.onDestroy();
	}
	/**
	 * @Description 服务创建执行
	 * @param intent
	 * @param flags
	 * @param startId
	 * @return 粘带性质
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service. An intent without
		// "updatetype" is ignored, and "updateURL" is read as null if absent.
		if(intent!=null&&intent.hasExtra("updatetype")&&!started){
			started = true;
			updateType = intent.getIntExtra("updatetype", 0);
			url = intent.getStringExtra("updateURL");
			startDownload();
		}
		// Keeps the default restart behaviour of Service.
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * @Description 通知铃，以及各种重要信息
	 */
	@SuppressLint("NewApi")
	private void showNotification(){
		// Builds a fresh builder each call. Progress, failure and completion all share
		// notification id 1, so each replaces the last.
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationBuilder = new Notification.Builder(this);
		notificationBuilder.setSmallIcon(R.drawable.icon);
		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
		notificationBuilder.setContentTitle("正在下载最新版本...");
		// Max 100 with current 0, not indeterminate, so later progress values are percentages.
		notificationBuilder.setProgress(100, 0, false);
		notificationBuilder.setAutoCancel(false);
		notificationManager.notify(1, notificationBuilder.build());
	}
	/**
	 * @Description 这里是开始通过FileDownloadTask下载新版本
	 */
	final void startDownload(){
		// Only type 0 uses the notification. Type 1 relies on LoginActivity's dialog, and other
		// values show no UI.
		if(updateType==0)
			showNotification();
		downloadThread = new FileDownloadTask(url, apkPath, handler);
		downloadThread.start();
	}
	/**
	 * @Description 更新下载进度的精髓所在
	 * @param downloaded 已经下载到哪个量了
	 */
	@SuppressWarnings("deprecation")
	final void updateProgress(int downloaded){
		if(downloaded<totalSize){
			// The size message (1) must arrive before progress (2), because while totalSize is 0
			// every value goes to the completion branch. The multiplication is done in long so it
			// cannot overflow for files over about 21 MB. For example, 2500000 of 10000000 gives
			// 250000000 / 10000000 = 25.
			int percent = (int)(downloaded*100L/totalSize);
			if(updateType==0){
				notificationBuilder.setProgress(100, percent, false);
				notificationBuilder.setContentText(percent+"%");
				notificationManager.notify(1, notificationBuilder.build());
			}
			else if(updateType==1){
				if(LoginActivity.progressDialog!=null){
					LoginActivity.progressDialog.setProgress(percent);
				}
			}
		}
		else{
			// Reached once downloaded is at least totalSize, treated as a finished download.
			if(updateType==0)
				notificationManager.cancel(1);
			else if(updateType==1)
				LoginActivity.progressDialog.dismiss();
			// ACTION_VIEW with the Android package MIME type asks the system to install the
			// downloaded file.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			IMClientApp.getInstance().getCurActivity().startActivity(intent);
			// The installer is launched from the current activity, which is then closed.
			IMClientApp.getInstance().getCurActivity().finish();
			// Stopping runs onDestroy. The task is normally no longer alive at this point, so it
			// is not cancelled twice.
			stopSelf();
		}
	}
	@SuppressLint("NewApi")
	final void onDownloadFailed(){
		// Stops the task before reporting, so no further progress messages follow the failure.
		downloadThread.cancel();
		if(updateType==0){
			// Recreates the notification. Progress max 0 then hides the bar, and auto-cancel lets
			// the user dismiss it with a tap.
			showNotification();
			notificationBuilder.setProgress(0, 0, false);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setContentTitle("更新文件下载失败!");
			notificationManager.notify(1, notificationBuilder.build());
		}
		else if(updateType == 1){
			// The dialog is dismissed without installing.
			LoginActivity.progressDialog.cancel();
		}
		stopSelf();
	}
	/**
	 * Receives the full byte count (message code 1), which is the divisor for the percentages in
	 * updateProgress.
	 */
	final void setTotalSize(int size){
		totalSize = size;
	}
}
