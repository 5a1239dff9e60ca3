/*
 * Singleton front for settings. init builds the instance from a Context, and every other member,
 * the static path and name helpers included, reads that instance, so init must run first. Server
 * settings live in the default SharedPreferences and user settings in a private preferences file
 * named after the user. One ServerConfig and one UserConfig object are kept and reloaded from
 * storage by getServerConfig and switchUser.
 */
package com.fenrirex.mergelife.path;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenrirex.mergelife.common.FileUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public final class SettingsManager {
	private static SettingsManager instance;
	/**
	 * Empty until switchUser; saveUserConfig with a null user writes to this user's file.
	 */
	String currentUser = "";

	private PreferenceStore serverStore = new ServerConfig();
	private PreferenceStore userStore = new UserConfig();
	private Context context;

	private SettingsManager(Context ctx) {
		this.context = ctx;
	}

	public static SettingsManager getInstance() {
		return instance;
	}

	public static void init(Context ctx) {
		instance = new SettingsManager(ctx);
	}

	/**
	 * The name format is areaId_user_key. For example, area 3, user "u1" and key "Foo" give
	 * "3_u1_Foo". Returns "" when there is no current area.
	 */
	public static String buildDbName(String user, String key) {
		String k = "";
		AreaInfo ai = instance.getServerConfig().getCurrentArea();
		if (ai != null) {
			int areaId = ai.getId();
			k = new String(areaId + "_" + user + "_" + key);
		}
		return k;
	}

	private SharedPreferences getPrefs(String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	public static void putDefaultPreference(Context ctx, String key, String value) {
		SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = dp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Sorts a copy of the entries by value, largest first; each value's text must parse with
	 * Long.valueOf. {a=5, b=12, c=7} gives b, c, a.
	 */
	public static Map.Entry[] sortedEntries(Map e) {
		Set es = e.entrySet();
		Map.Entry[] et = (Map.Entry[]) es.toArray(new Map.Entry[es.size()]);
		EntryValueComparator cmp = new EntryValueComparator();
		Arrays.sort(et, cmp);
		return et;
	}

	public static String getUserDir(String user) {
		// no matter in selectable area mode or not, always has the area id
		int areaId = instance.getServerConfig().getCurrentArea().getId();
		// Area 3 and user u1 give FileUtils.appDir followed directly by "3/u1", with no separator
		// added between appDir and the id.
		return new String(FileUtils.appDir + areaId) + "/" + user;
	}

	public static String getImageDir(String user) {
		return getUserDir(user) + "/Monitor/Image/";
	}

	public static String getVideoDir(String user) {
		return getUserDir(user) + "/Monitor/Video/";
	}

	public final UserConfig switchUser(String user) {
		SharedPreferences prefs = getPrefs(user);
		userStore.load(prefs);
		currentUser = user;
		return (UserConfig) userStore;
	}

	public final void saveUserConfig(UserConfig cfg, String user) {
		userStore = cfg;
		SharedPreferences prefs;
		if (user == null)
			prefs = getPrefs(currentUser);
		else
			prefs = getPrefs(user);
		userStore.save(prefs);
	}

	public final ServerConfig getServerConfig() {
		// Each call reloads from storage, so unsaved changes to the returned object are replaced;
		// buildDbName and getUserDir also call this.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		serverStore.load(prefs);
		return (ServerConfig) serverStore;
	}

	public final void setServerConfig(ServerConfig cfg) {
		serverStore = cfg;
		saveServerConfig();
	}

	public final void saveServerConfig() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		serverStore.save(prefs);
	}
}
