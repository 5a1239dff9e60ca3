/*
 * Turns timer and tunnel events for the monitor screen into player calls and state changes.
 * Message 60 redraws the recording time. Message 100 comes from MonitorTimeoutTask when a wait
 * expires. Message 200 carries a JLTun.TunInfo posted by the tunnel callback. The monitor's status
 * field keeps playback from starting twice, and each tunnel event cancels the wait timer, so a
 * late timeout does not override a fresh answer.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.jni.JLTun;

import java.util.Timer;

final class MonitorHandler extends Handler {

	final HomeMonitorActivity monitor;

	MonitorHandler(HomeMonitorActivity parent) {

		this.monitor = parent;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		default:
			break;

		// 刷新录像时长
		case 60:
			monitor.recordTimeText.setText(DateUtils.formatDuration(monitor.recordSeconds));
			break;

		// 等待响应超时
		case 100:
			// A wait timeout marks the monitor Failed and closes the tunnel monitor session.
			monitor.setStatus(MonitorState.Failed);
			JLTun.stopMonitor(monitor.monitorHandle, monitor.monitorObject);
			break;

		// 收到网络事件
		case 200:
			// Every tunnel event ends the current wait timer; TUN_MSG_START_CONN then starts a new
			// one.
			monitor.cancelWaitTimer();

			JLTun.TunInfo tuninfo = (JLTun.TunInfo) msg.obj;
			if (tuninfo.msgType == JLTun.TUN_MSG_CONN_SUCCESS) {
				// A repeated connect-success after Success is ignored, so the player is not
				// started twice. The player is first sized to the current video area, then bound
				// to the local address and started against the peer address.
				if (monitor.status != MonitorState.Success) {
					// 点对点连接播放
					monitor.player.setRect(0, 0, monitor.videoArea.getWidth(),
							monitor.videoArea.getHeight());
					monitor.player.setLocalAddr(tuninfo.localIp,
							tuninfo.localPort);
					monitor.player.startPlay(tuninfo.svrIp, tuninfo.svrPort,
							2, 10, 80);
					Log.d("HomeMonitorActivity", "start MonitorPlay");
					monitor.connTypeIcon.setImageResource(R.drawable.conn_type_p2p);
					monitor.connTypeIcon.setVisibility(View.VISIBLE);
					monitor.recvDataTip.setVisibility(View.INVISIBLE);

					monitor.setStatus(MonitorState.Success);
				}

				return;
			}

			if (tuninfo.msgType == JLTun.TUN_MSG_START_CONN) {
				monitor.statusText.setText(monitor.connectingText);
				monitor.cancelWaitTimer();

				// 20000 ms: if no tunnel event arrives within 20 seconds, MonitorTimeoutTask posts
				// 100 and the state becomes Failed.
				monitor.waitTimer = new Timer();
				monitor.waitTimer
						.schedule(
								new MonitorTimeoutTask(monitor),
								20000L);
				return;
			}

			if (tuninfo.msgType == JLTun.TUN_MSG_REQ_FAILED) {
				// A request failure after Success leaves the live stream's state unchanged.
				if (monitor.status != MonitorState.Success) {
					monitor.setStatus(MonitorState.Failed);
				}
				
				return;
			}
			
			if (tuninfo.msgType == JLTun.TUN_MSG_MONITOR_REQ_ERR) {
				String ps = "";
				
				// The result code picks the text for the Occupied state, and any code other than
				// the three known ones gives the generic message.
				if (tuninfo.result == JLTun.MONITOR_REQ_ERR_NO_CAMERA) {
					ps = "没有插入摄像头";
				} else if (tuninfo.result == JLTun.MONITOR_REQ_ERR_BAD_CAMERA) {
					ps = "摄像头故障";
				} else if (tuninfo.result == JLTun.MONITOR_REQ_ERR_CAMERA_OCCUPIED) {
					ps = "摄像头已被占用";
				} else {
					ps = "未知错误，无法监控";
				}
				// The text is stored before setStatus is called.
				monitor.occupiedText = ps;
				monitor.setStatus(MonitorState.Occupied);
				return;
			}

			// Video data events need no handling beyond the timer cancel above.
			if (tuninfo.msgType == JLTun.TUN_MSG_MONITOR_VIDEO_DATA) {
				return;
			}

			// Type 5 is relayed playback. It starts a receive thread, and the playing flag is set
			// before the thread starts. As with type 1, a repeat after Success changes nothing.
			if ((tuninfo.msgType == JLTun.TUN_MSG_MONITOR_VIDEO_TRANS_REQ)) {
				if (monitor.status == MonitorState.Success) {
					return;
				}
				// 转发实现监控
				Log.d("HomeMonitorActivity",
						"TUN_MSG_MONITOR_VIDEO_TRANS_REQ");
				monitor.connTypeIcon.setImageResource(R.drawable.conn_type_trans);
				monitor.connTypeIcon.setVisibility(View.VISIBLE);
				monitor.recvDataTip.setVisibility(View.INVISIBLE);
				monitor.setStatus(MonitorState.Success);

				monitor.player.setRect(0, 0, monitor.videoArea.getWidth(),
						monitor.videoArea.getHeight());
				monitor.player.createTransPlayer(2, 10,
						80);

				Log.d("HomeMonitorActivity", "start MonitorPlay");
				monitor.playing = true;
				monitor.recvThread = new MonitorRecvThread(monitor);
				monitor.recvThread.setName("RecvDataThread");

				monitor.recvThread.start();
			} else if (((tuninfo.msgType == JLTun.TUN_MSG_MONITOR_P2P_TIMEOUT) || (tuninfo.msgType == JLTun.TUN_MSG_MONITOR_TRANS_TIMEOUT))) {
				// 停止播放并结束监控
				monitor.stopRecording();
				monitor.player.StopPlayer();
				monitor.player.clearVideo();
				monitor.playing = false;

				// The tunnel session is closed only after recording and playback have stopped. A
				// P2P or relay timeout returns the screen to Ready, not Failed.
				JLTun.stopMonitor(monitor.monitorHandle, monitor.monitorObject);
				monitor.setStatus(MonitorState.Ready);
			} else if (tuninfo.msgType == JLTun.TUN_MSG_MONITOR_PARAM_RESULT) {
				// A parameter setting result: only 0 counts as success.
				if (tuninfo.result == 0)
					Toast.makeText(monitor, "设置成功", Toast.LENGTH_SHORT).show();
				else {
					Toast.makeText(monitor, "设置失败", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}
	}
}
