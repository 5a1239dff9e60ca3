/*
 * Accepts directory entries whose names end in ".avi". The directory argument is ignored and the
 * match is case-sensitive, so "A.AVI" is rejected.
 */
package com.fenrirex.mergelife.activity;

import java.io.File;
import java.io.FilenameFilter;

final class AviFileFilter implements FilenameFilter {
    AviFileFilter(MonitorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean accept(File file, String s) {
        return s.endsWith(".avi");
    }

    final MonitorVideoActivity activity;
}
