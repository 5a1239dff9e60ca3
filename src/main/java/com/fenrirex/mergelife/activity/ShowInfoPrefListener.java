/*
 * Opens a new AboutDialog over the settings activity each time the preference is clicked;
 * returning false leaves the click to the preference's own handling.
 */
package com.fenrirex.mergelife.activity;

import android.preference.Preference;

import com.fenrirex.mergelife.dialog.AboutDialog;

final class ShowInfoPrefListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    ShowInfoPrefListener(final SettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        new AboutDialog(activity).show();
        return false;
    }
}
