/*
 * On each click, passes the checkbox's already toggled state to SettingActivity.useSharedServer;
 * returning false means this listener does not claim the click.
 */
package com.fenrirex.mergelife.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class ToggleSettingListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    ToggleSettingListener(final SettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    @SuppressWarnings("deprecation")
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
        activity.useSharedServer(CheckBoxPreference.class.cast(preference)
                .isChecked());
        return false;
    }
}
