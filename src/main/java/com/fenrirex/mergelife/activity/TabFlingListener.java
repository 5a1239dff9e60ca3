package com.fenrirex.mergelife.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A horizontal fling on the frame moves to the next tab (leftwards) or the previous one
 * (rightwards), unless a child screen consumed the touch.
 */
final class TabFlingListener extends GestureDetector.SimpleOnGestureListener {
	final IMClientActivity activity;

	TabFlingListener(IMClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (IMClientActivity.ignoreFling || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		int index = activity.currentTabIndex + (velocityX < 0 ? 1 : -1);
		if (index < 0 || index >= IMClientActivity.TAB_IDS.length) {
			return false;
		}
		return activity.findViewById(IMClientActivity.TAB_IDS[index]).performClick();
	}
}
