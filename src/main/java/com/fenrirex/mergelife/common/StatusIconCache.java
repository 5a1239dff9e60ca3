/*
 * Chooses and caches status icons for a presence code. getStatusIconRes maps a code to a badge
 * resource. getStatusIcon builds an icon for a given resource: gray for offline and hidden, the
 * resource passed with the busy or leave badge to BitmapLoader.overlay, or the plain resource
 * otherwise. Built icons sit in three static maps keyed by resource id and held through
 * SoftReferences, so the garbage collector may drop them and they are rebuilt on the next request.
 */
package com.fenrirex.mergelife.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenrirex.mergelife.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class StatusIconCache {
	/**
	 * Public and static, so every caller and context shares the same entries.
	 */
	public static HashMap grayIconCache = new HashMap();
	public static HashMap leaveIconCache = new HashMap();
	public static HashMap busyIconCache = new HashMap();

	// 0 离线, 2 隐身, 3 忙碌, 4 离开, 其他为在线
	public static int getStatusIconRes(int presence) {
		int resId = R.drawable.status_online;
		switch (presence) {
		case 0:
			resId = R.drawable.status_offline;
			break;
		case 2:
			resId = R.drawable.status_hidden;
			break;
		case 3:
			resId = R.drawable.status_busy;
			break;
		case 4:
			resId = R.drawable.status_leave;
			break;
		default:
			break;
		}
		return resId;
	}

	public static Drawable getGrayStatusIcon(Context context,
			int resId) {
		SoftReference reference = (SoftReference) grayIconCache.get(Integer.valueOf(resId));
		// A missing entry, or one whose referent was cleared, is rebuilt and replaced.
		if ((reference == null) || (reference.get() == null)) {
			Drawable drawable = context.getResources().getDrawable(resId);
			// mutate() gives this drawable its own state, so the color filter does not carry over
			// to other drawables loaded from the same resource.
			drawable.mutate();
			ColorMatrix matrix = new ColorMatrix();
			// A saturation of 0 removes all color, leaving a grayscale icon.
			matrix.setSaturation(0.0F);
			drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
			reference = new SoftReference(drawable);
			grayIconCache.put(Integer.valueOf(resId), reference);
		}
		return (Drawable) reference.get();
	}

	@SuppressWarnings("unchecked")
	public static Drawable getStatusIcon(Context context,
			int resId, int presence) {
		Bitmap iconBitmap = null;
		SoftReference leaveReference = null;
		SoftReference busyReference = null;
		Drawable drawable;
		switch (presence) {
		case 0:
			drawable = getGrayStatusIcon(context, resId);
			break;
		case 3:
			busyReference = (SoftReference) busyIconCache.get(Integer.valueOf(resId));
			if ((busyReference == null) || (busyReference.get() == null)) {
				// Both resources must be bitmap drawables, or the casts fail.
				Bitmap busyIconBitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
				Bitmap busyBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.status_busy)).getBitmap();
				BitmapDrawable busyDrawable = new BitmapDrawable(BitmapLoader.overlay(busyIconBitmap, busyBitmap));
				busyReference = new SoftReference(busyDrawable);
				busyIconCache.put(Integer.valueOf(resId), busyReference);
			}
			drawable = (Drawable) busyReference.get();
			break;
		case 2:
			drawable = getGrayStatusIcon(context, resId);
			break;
		case 4:
			leaveReference = (SoftReference) leaveIconCache.get(Integer.valueOf(resId));
			if ((leaveReference == null) || (leaveReference.get() == null)) {
				iconBitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
				Bitmap leaveBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.status_leave)).getBitmap();
				leaveReference = new SoftReference(new BitmapDrawable(BitmapLoader.overlay(iconBitmap, leaveBitmap)));
				leaveIconCache.put(Integer.valueOf(resId), leaveReference);
			}
			drawable = (Drawable) leaveReference.get();
			break;
		default:
			// Other codes return the resource drawable without caching it.
			drawable = context.getResources().getDrawable(resId);
			break;
		}
		return drawable;
	}
}
