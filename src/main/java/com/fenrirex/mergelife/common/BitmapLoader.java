package com.fenrirex.mergelife.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Bitmap helpers for the head images.
 */
public final class BitmapLoader {

    /** Decodes an image file; null when it cannot be decoded. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Returns a copy of icon with badge drawn over its bottom right corner. */
    public static Bitmap overlay(Bitmap icon, Bitmap badge) {
        Bitmap result = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(badge, result.getWidth() - badge.getWidth(), result.getHeight() - badge.getHeight(), null);
        return result;
    }
}
