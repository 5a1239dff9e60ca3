package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.preference.Preference;

import com.fenrirex.mergelife.common.FileUtils;

final class FileSelectPrefListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    FileSelectPrefListener(final SettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Opens the file picker with request code 10, and the result returns to the activity.
        Intent intent = new Intent(activity, FileSelectActivity.class);
        String ringPath = activity.config.getAlarmRingPath();
        // Only a ring under the external dir gets a start folder: the path up to its last "/".
        // getAlarmRingPath must not return null.
        if(ringPath.startsWith(FileUtils.externalDir)) {
            intent.putExtra("InitFilePath", ringPath.substring(0, ringPath.lastIndexOf("/")));
        }

        activity.startActivityForResult(intent, 10);
        return false;
    }
}
