/*
 * Keeps the app's server settings (selected area, home, chat, stun and turn server addresses, last
 * user and two flags) and persists them through SharedPreferences in load and save. A static
 * AreaInfo list, built once in the static block, holds a preset area with id 3 and a custom area
 * with id customAreaId. An instance names its area by id through area. Only the custom area's
 * addresses are editable: selectArea, load and save keep the custom AreaInfo and this object's
 * fields in step, while preset addresses stay in their AreaInfo.
 */
package com.fenrirex.mergelife.path;

import android.content.SharedPreferences;

import com.fenrirex.mergelife.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ServerConfig extends PreferenceStore {

	/**
	 * Id of the selected area, matched against AreaInfo.id by findArea, not a list index.
	 */
	int area;
	String homeServerIp;
	int homeServerPort;
	String lastUser;
	String chatServerIp;
	int chatServerPort;
	boolean sharedServer;
	String stunServerIp;
	int stunServerPort;
	String turnServerIp;
	int turnServerPort;
	boolean udpConnect;

	public static int customAreaId = 1;

	/**
	 * When false, load ignores the stored area and always uses 3.
	 */
	static boolean areaMode = true;

	static String customAreaName = "自定义";

	// operator name and default home/stun/turn server addresses and ports
	static String[][] defaultServers = new String[][] {
			{ "示例运营商", "0.0.0.0", "7004", "0.0.0.0", "7000", "0.0.0.0", "7001" },

			{ customAreaName, "", "0", "", "0", "", "0" },

	};

	/**
	 * Shared by all instances; findArea returns the first entry whose id matches.
	 */
	static List areas = new ArrayList();

	static {
		// data center IP & port
		AreaInfo oi = new AreaInfo();
		oi.id = 3;
		oi.operatorName = "示例运营商";
		oi.province = "河北省";
		oi.city = "石家庄";
		oi.homeServerIp = "0.0.0.0";
		oi.homeServerPort = 7004;
		oi.stunServerIp = "0.0.0.0";
		oi.stunServerPort = 7000;
		oi.turnServerIp = "0.0.0.0";
		oi.turnServerPort = 7001;
		oi.logoRes = R.drawable.logo_sjz;
		oi.defaultHeadRes = R.drawable.default_head;
		areas.add(oi);

		oi = new AreaInfo();
		oi.id = customAreaId;
		oi.operatorName = customAreaName;
		oi.province = "";
		oi.city = "";
		oi.homeServerIp = "";
		oi.homeServerPort = 0;
		oi.stunServerIp = "";
		oi.stunServerPort = 0;
		oi.turnServerIp = "";
		oi.turnServerPort = 0;
		oi.logoRes = R.drawable.icon;
		oi.defaultHeadRes = R.drawable.default_head;
		areas.add(oi);
	}

	public static int getAreaCount() {
		return areas.size();
	}

	public static boolean isAreaMode() {
		return areaMode;
	}

	/**
	 * Returns null instead of throwing for an index outside 0 to size-1.
	 */
	public static AreaInfo getAreaAt(int index) {
		if (index >= 0 && index < areas.size())
			return (AreaInfo) areas.get(index);
		return null;
	}

	/**
	 * Uses customAreaId as a list index, which reaches the custom entry because it is the second
	 * one added (index 1) in the static block.
	 */
	public static AreaInfo getCustomArea() {
		return (AreaInfo) areas.get(customAreaId);
	}

	/**
	 * Linear search by id; null when nothing matches, e.g. findArea(2) with the ids 3 and 1 above.
	 */
	public static AreaInfo findArea(int areaId) {
		for (Iterator iter = areas.iterator(); iter.hasNext();) {
			AreaInfo ai = (AreaInfo) iter.next();
			if (areaId == ai.id)
				return ai;
		}
		return null;
	}

	public static boolean isCustomArea(int areaId) {
		return (areaId == customAreaId);
	}

	/**
	 * An AreaInfo whose id is not in areas is ignored. For a preset area only the id changes; for
	 * the custom area its addresses are copied into this object so that save stores them.
	 */
	public final void selectArea(AreaInfo ai) {
		if (findArea(ai.id) != null) {
			area = ai.id;
			if (ai.id == customAreaId) {
				homeServerIp = ai.homeServerIp;
				homeServerPort = ai.homeServerPort;
				stunServerIp = ai.stunServerIp;
				stunServerPort = ai.stunServerPort;
				turnServerIp = ai.turnServerIp;
				turnServerPort = ai.turnServerPort;
			}
		}
	}

	public final AreaInfo getCurrentArea() {
		return findArea(area);
	}

	public final void enableSharedServer() {
		sharedServer = true;
	}

	public final boolean isSharedServer() {
		return sharedServer;
	}

	public final void disableUdpConnect() {
		udpConnect = false;
	}

	public final boolean isUdpConnect() {
		return udpConnect;
	}

	/**
	 * Returns 0 when the current area id matches no entry.
	 */
	public final int getDefaultHeadRes() {
		AreaInfo oi = findArea(area);
		if (oi == null)
			return 0;
		return oi.defaultHeadRes;
	}

	public final void setStunServerIp(String ip) {
		this.stunServerIp = ip;
	}

	public final void setStunServerPort(int port) {
		this.stunServerPort = port;
	}

	public final String getLastUser() {
		return lastUser;
	}

	/**
	 * load the server configs from preferences.
	 */
	@Override
	public final void load(SharedPreferences prefs) {
		this.homeServerIp = prefs.getString("HomeServerIP", "203.0.113.10");
		// Ports are kept as strings, so each is parsed here; save writes them with String.valueOf,
		// and a non-numeric stored value makes Integer.parseInt throw NumberFormatException.
		this.homeServerPort = Integer.parseInt(prefs.getString("HomeServerPort", "7000"));
		this.lastUser = prefs.getString("LastUser", "");
		this.chatServerIp = prefs.getString("ChatServerIP", "203.0.113.11");
		this.chatServerPort = Integer.parseInt(prefs.getString("ChatServerPort", "7000"));
		this.sharedServer = prefs.getBoolean("SharedServer", false);
		this.udpConnect = prefs.getBoolean("UdpConnect", true);

		if (areaMode) {
			// in select-area mode, load the last selected area
			this.area = prefs.getInt("Area", 3);
			// Stored ids outside 0 to defaultServers.length-1 become 0; the check that follows
			// then replaces any id with no AreaInfo by the first entry's id, 3.
			if (area >= defaultServers.length || area < 0)
				area = 0;
		} else {
			// otherwise use the fixed area 3
			this.area = 3;
		}

		// safe check
		if (findArea(this.area) == null && areas.size() > 0)
			this.area = ((AreaInfo) areas.get(0)).id;

		//try to load areaInfo from preference.
		this.homeServerIp = prefs.getString("HomeServerIP", "");
		this.homeServerPort = Integer.parseInt(prefs.getString("HomeServerPort", "0"));

		this.stunServerIp = prefs.getString("StunServerIP", "");
		this.stunServerPort = Integer.parseInt(prefs.getString("StunServerPort", "0"));

		this.turnServerIp = prefs.getString("TurnServerIP", "");
		this.turnServerPort = Integer.parseInt(prefs.getString("TurnServerPort", "0"));

		// also modify the custom area
		AreaInfo custom = findArea(customAreaId);
		// Copying into the shared custom AreaInfo means getCustomArea and findArea(customAreaId)
		// report the stored addresses after any load.
		if (custom != null) {
			custom.homeServerIp = this.homeServerIp;
			custom.homeServerPort = this.homeServerPort;
			custom.stunServerIp = this.stunServerIp;
			custom.stunServerPort = this.stunServerPort;
			custom.turnServerIp = this.turnServerIp;
			custom.turnServerPort = this.turnServerPort;
		}
	}

	@Override
	public final void save(SharedPreferences prefs) {
		// All puts go to one editor; commit at the end writes them together and blocks until
		// stored.
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("LastUser", this.lastUser);
		editor.putString("ChatServerIP", this.chatServerIp);
		editor.putString("ChatServerPort", String.valueOf(this.chatServerPort));
		editor.putBoolean("SharedServer", this.sharedServer);
		editor.putBoolean("UdpConnect", this.udpConnect);

		// no matter it is selected-area mode or not, we always save the current
		// area.
		editor.putInt("Area", this.area);

		// server configs are only saved for the custom area
		if (isCustomArea(area)) {
			// For a preset area these keys keep their last custom values, which load then reads
			// back.
			editor.putString("HomeServerIP", homeServerIp);
			editor.putString("HomeServerPort", String.valueOf(homeServerPort));
			editor.putString("StunServerIP", stunServerIp);
			editor.putString("StunServerPort", String.valueOf(stunServerPort));
			editor.putString("TurnServerIP", turnServerIp);
			editor.putString("TurnServerPort", String.valueOf(turnServerPort));

			// The current area is the custom one here, so this refreshes the shared custom
			// AreaInfo with the saved addresses.
			AreaInfo ai = getCurrentArea();
			if (ai != null) {
				ai.homeServerIp = homeServerIp;
				ai.homeServerPort = homeServerPort;
				ai.stunServerIp = stunServerIp;
				ai.stunServerPort = stunServerPort;
				ai.turnServerIp = turnServerIp;
				ai.turnServerPort = turnServerPort;
			}
		}

		editor.commit();
	}

	public final int getHomeServerPort() {
		return homeServerPort;
	}

	public final int getArea() {
		return this.area;
	}

	/**
	 * Accepts any id unchecked; an unknown id makes getCurrentArea return null until the next load
	 * falls back.
	 */
	public final void setArea(int area) {
		this.area = area;
	}

	public final void setHomeServerIp(String ip) {
		this.homeServerIp = ip;
	}

	public final void setHomeServerPort(int port) {
		this.homeServerPort = port;
	}

	public final void setTurnServerIp(String ip) {
		this.turnServerIp = ip;
	}

	public final void setTurnServerPort(int port) {
		this.turnServerPort = port;
	}
}
