/*
 * Turns horizontal flings on the viewer into previous and next image steps. Each step moves
 * selectedIndex within fileNames, loads that bitmap into the image switcher and moves the
 * thumbnail gallery selection to match. Scrolls are only logged.
 */
package com.fenrirex.mergelife.activity;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 图片显示控件的手势监听器。
 * 
 *
 */
final class ViewerGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MonitorViewerActivity	activity;

	/**
	 * 创建监听器连接指定的Activity。
	 * 
	 * @param activity
	 */
	ViewerGestureListener(MonitorViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A positive velocityX, a fling to the right, goes back one image and a negative one goes
		// forward. At index 0 or at the last index the fling changes nothing; with five files, a
		// forward fling at index 4 is ignored.
		if (velocityX > 0 && this.activity.selectedIndex > 0) {
			this.activity.selectedIndex--;
			this.activity.imageSwitcher.setImageDrawable(new BitmapDrawable(this.activity.loadBitmap(this.activity.fileNames[this.activity.selectedIndex])));
			this.activity.thumbGallery.setSelection(this.activity.selectedIndex);
		}
		else if (velocityX < 0 && this.activity.selectedIndex < this.activity.fileNames.length - 1) {
			this.activity.selectedIndex++;
			this.activity.imageSwitcher.setImageDrawable(new BitmapDrawable(this.activity.loadBitmap(this.activity.fileNames[this.activity.selectedIndex])));
			this.activity.thumbGallery.setSelection(this.activity.selectedIndex);
		}

		// SimpleOnGestureListener returns false here, so the fling is reported as not consumed
		// even when the image changed.
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Log.d("MonitorViewerActivity", "onScroll X[" + distanceX + "] Y[" + distanceY + "]");
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
