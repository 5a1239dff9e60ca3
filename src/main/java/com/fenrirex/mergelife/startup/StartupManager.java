package com.fenrirex.mergelife.startup;

import com.fenrirex.mergelife.common.FileUtils;

/**
 * Work done once when the application starts, before the settings are read.
 */
public final class StartupManager {
    private static final StartupManager instance = new StartupManager();

    public static StartupManager getInstance() {
        return instance;
    }

    /** Makes the app's directory, where the downloads and user files go. */
    public void init() {
        FileUtils.makeDirs(FileUtils.appDir);
    }
}
