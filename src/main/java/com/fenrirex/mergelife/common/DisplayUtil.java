package com.fenrirex.mergelife.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dip-to-pixel conversion for the display of a context.
 */
public final class DisplayUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Rounded to the nearest pixel, e.g. 48 dip at density 1.5 gives 72.
	 */
	public static int dip2px(Context context, float dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (dip * metrics.density + 0.5f);
	}
}
