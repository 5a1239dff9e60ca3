package com.fenrirex.mergelife.common;

import java.util.Locale;

/**
 * File types the file picker offers: sound files the alarm ring can play.
 */
public final class FileTypeUtil {
    private static final String[] SUPPORTED = { "mp3", "wav", "ogg", "amr", "mid", "midi", "m4a", "aac", "flac" };

    public static boolean isSupportedFile(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        for (int i = 0; i < SUPPORTED.length; i++) {
            if (SUPPORTED[i].equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
