package com.fenrirex.mergelife.common;

/**
 * Labels for the level and type codes of a troop, as shown on the troop info page.
 */
public final class TroopInfoUtil {

	private static final String[] levelNames = { "普通群", "高级群", "超级群" };

	private static final String[] typeNames = { "同学", "朋友", "同事", "亲友", "其他" };

	/**
	 * Codes start at 1; an unknown code gives "".
	 */
	public static String getLevelName(int level) {
		return level > 0 && level <= levelNames.length ? levelNames[level - 1] : "";
	}

	public static String getTypeName(int type) {
		return type > 0 && type <= typeNames.length ? typeNames[type - 1] : "";
	}
}
