/*
 * Tracks the phone's call state for the app: a ringing or active call pauses the alarm sound and
 * marks the phone busy, which keeps showAlarm from starting sound; returning to idle resumes the
 * sound.
 */
package com.fenrirex.mergelife.app;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/** 手机通话状态监听器，监听后会在通话中暂停警报，挂断后自动恢复 */
public final class CallStateListener extends PhoneStateListener {
	final IMClientApp app;
	
	public CallStateListener(IMClientApp app) {
		this.app = app;
	}
	
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		// Other state values change nothing.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d("IMClientApp", "CALL_STATE_IDLE");
			app.resumeAlarm();
			app.isIdle = true;
			break;
		
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d("IMClientApp", "CALL_STATE_OFFHOOK");
			app.pauseAlarm();
			app.isIdle = false;
			break;
		
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d("IMClientApp", "CALL_STATE_RINGING");
			app.pauseAlarm();
			app.isIdle = false;
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
