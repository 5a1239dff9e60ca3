/*
 * Holds one user's login, notification, alarm-ring and monitor settings, filled by load from a
 * SharedPreferences and written back by save. load also keeps that preferences object, and
 * savePreference and saveEncryptedPassword write through it directly, so load must run before
 * them. Setters change only the fields; nothing reaches storage until save or one of those direct
 * writers runs.
 */
package com.fenrirex.mergelife.path;

import android.content.SharedPreferences;

public final class UserConfig extends PreferenceStore {

	/**
	 * The store last passed to load; savePreference writes here even if save was called with a
	 * different store.
	 */
	SharedPreferences prefs;
	/**
	 * Null until load runs; getPassword calls trim on it, so load must come first.
	 */
	String password;
	String encryptedPassword;
	boolean savePwd;
	boolean autoLogin;
	int homeCtrlTimeOut;

	// service setting
	boolean acceptTroopMsg;
	boolean bootStart;
	boolean hiddenLogin;
	boolean silentLogin;
	boolean chatMsgSound;
	boolean chatMsgVibrate;
	boolean alarmMsgSound;
	boolean alarmMsgVibrate;
	boolean alarmNotify;
	boolean alarmRingSet;
	String alarmRingPath;

	// monitor setting
	int monitorFps;
	int monitorResolution;
	int monitorBandrate;

	// other setting
	boolean forceInputAuthPwd;

	public final void setEncryptedPassword(String epwd) {
		this.encryptedPassword = epwd;
	}

	public final void setSavePwd(boolean save) {
		this.savePwd = save;
	}

	public final void setMonitorFps(int monitorFps) {
		this.monitorFps = monitorFps;
	}

	public final void setMonitorResolution(int monitorResolution) {
		this.monitorResolution = monitorResolution;
	}

	public final void setMonitorBandrate(int monitorBandrate) {
		this.monitorBandrate = monitorBandrate;
	}

	public final void setHiddenLogin(boolean hiddenLogin) {
		this.hiddenLogin = hiddenLogin;
	}

	public final void setSilentLogin(boolean silentLogin) {
		this.silentLogin = silentLogin;
	}

	public final void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public final void setBootStart(boolean bootStart) {
		this.bootStart = bootStart;
	}

	public final void setAcceptTroopMsg(boolean acceptTroopMsg) {
		this.acceptTroopMsg = acceptTroopMsg;
	}

	public final void setAlarmNotify(boolean alarmNotify) {
		this.alarmNotify = alarmNotify;
	}

	public final void setAlarmRingSet(boolean alarmRingSet) {
		this.alarmRingSet = alarmRingSet;
	}

	public final void setAlarmMsgSound(boolean alarmMsgSound) {
		this.alarmMsgSound = alarmMsgSound;
	}

	public final void setAlarmMsgVibrate(boolean alarmMsgVibrate) {
		this.alarmMsgVibrate = alarmMsgVibrate;
	}

	public final void setAlarmRingPath(String alarmRingPath) {
		this.alarmRingPath = alarmRingPath;
	}

	/**
	 * Trims leading and trailing whitespace on each read; the field itself is unchanged.
	 */
	public final String getPassword() {
		return password.trim();
	}

	public final String getEncryptedPassword() {
		return this.encryptedPassword;
	}

	public final boolean isAutoLogin() {
		return this.autoLogin;
	}

	public final boolean isSavePwd() {
		return this.savePwd;
	}

	public final boolean isHiddenLogin() {
		return hiddenLogin;
	}

	public final boolean isSilentLogin() {
		return silentLogin;
	}

	public final boolean isBootStart() {
		return bootStart;
	}

	public final boolean isAcceptTroopMsg() {
		return acceptTroopMsg;
	}

	public final boolean isAlarmNotify() {
		return alarmNotify;
	}

	public final boolean isAlarmRingSet() {
		return alarmRingSet;
	}

	public final boolean isChatMsgSound() {
		return chatMsgSound;
	}

	public final boolean isChatMsgVibrate() {
		return chatMsgVibrate;
	}

	public final boolean isAlarmMsgSound() {
		return alarmMsgSound;
	}

	public final boolean isAlarmMsgVibrate() {
		return alarmMsgVibrate;
	}

	public final String getAlarmRingPath() {
		return alarmRingPath;
	}

	public final int getMonitorFps() {
		return monitorFps;
	}

	public final int getMonitorResolution() {
		return monitorResolution;
	}

	public final int getMonitorBandrate() {
		return monitorBandrate;
	}

	/**
	 * load from preferences
	 */
	@Override
	public final void load(SharedPreferences prefs) {
		this.prefs = prefs;
		// Every key has a fallback, so a new user's empty file yields false flags except chat and
		// alarm sound and vibrate and alarmNotify, which default to true, and 0 for the int
		// settings.
		this.homeCtrlTimeOut = prefs.getInt("HomeCtrlTimeOut", 0);
		this.password = prefs.getString("Password", "");
		// EP holds the encrypted password written by save or saveEncryptedPassword.
		this.encryptedPassword = prefs.getString("EP", "");
		this.savePwd = prefs.getBoolean("SavePwd", false);
		this.autoLogin = prefs.getBoolean("AutoLogin", false);
		this.acceptTroopMsg = prefs.getBoolean("AcceptTroopMsg", false);
		this.bootStart = prefs.getBoolean("BootStart", false);
		this.hiddenLogin = prefs.getBoolean("HiddenLogin", false);
		this.silentLogin = prefs.getBoolean("SilentLogin", false);
		this.chatMsgSound = prefs.getBoolean("ChatMsgSound", true);
		this.chatMsgVibrate = prefs.getBoolean("ChatMsgVibrate", true);
		this.alarmMsgSound = prefs.getBoolean("AlarmMsgSound", true);
		this.alarmMsgVibrate = prefs.getBoolean("AlarmMsgVibrate", true);
		this.alarmNotify = prefs.getBoolean("AlarmNotify", true);
		this.alarmRingSet = prefs.getBoolean("AlarmRingSet", false);
		// An unset ring path becomes the literal text default; whether a ring is set is kept
		// separately in AlarmRingSet.
		this.alarmRingPath = prefs.getString("AlarmRingPath", "default");
		this.monitorFps = prefs.getInt("MonitorFps", 0);
		this.monitorResolution = prefs.getInt("MonitorResolution", 0);
		this.monitorBandrate = prefs.getInt("MonitorBandrate", 0);
		this.forceInputAuthPwd = prefs.getBoolean("ForceInputAuthPwd", false);
	}

	/**
	 * save to preferences
	 */
	@Override
	public final void save(SharedPreferences prefs) {
		// Writes go to the store passed in, grouped in one editor and committed together at the
		// end, blocking until written.
		SharedPreferences.Editor editor = prefs.edit();

		// The keys match those load reads apart from Password, so a save followed by load returns
		// the same values for all other settings fields.
		editor.putInt("HomeCtrlTimeOut", this.homeCtrlTimeOut);
		// the plain password is never saved here
		editor.putString("EP", this.encryptedPassword);
		editor.putBoolean("SavePwd", this.savePwd);
		editor.putBoolean("AutoLogin", this.autoLogin);
		editor.putBoolean("AcceptTroopMsg", this.acceptTroopMsg);
		editor.putBoolean("BootStart", this.bootStart);
		editor.putBoolean("HiddenLogin", this.hiddenLogin);
		editor.putBoolean("SilentLogin", this.silentLogin);
		editor.putBoolean("ChatMsgSound", this.chatMsgSound);
		editor.putBoolean("ChatMsgVibrate", this.chatMsgVibrate);
		editor.putBoolean("AlarmMsgSound", this.alarmMsgSound);
		editor.putBoolean("AlarmMsgVibrate", this.alarmMsgVibrate);
		editor.putBoolean("AlarmNotify", this.alarmNotify);
		editor.putBoolean("AlarmRingSet", this.alarmRingSet);
		editor.putString("AlarmRingPath", this.alarmRingPath);
		editor.putInt("MonitorFps", this.monitorFps);
		editor.putInt("MonitorResolution", this.monitorResolution);
		editor.putInt("MonitorBandrate", this.monitorBandrate);
		editor.putBoolean("ForceInputAuthPwd", this.forceInputAuthPwd);

		editor.commit();
	}

	public final void savePreference(String k, String v) {
		// Commits this single key at once, without touching other keys or the fields of this
		// object.
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString(k, v);
		editor.commit();
	}

	/**
	 * Writes the encrypted password straight to the loaded preferences.
	 * 
	 * @param ep
	 *            encrypted password.
	 */
	public final void saveEncryptedPassword(String ep) {
		// Only the store changes; the encryptedPassword field keeps its old value until
		// setEncryptedPassword or the next load.
		savePreference("EP", ep);
	}
}
