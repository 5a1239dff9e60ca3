/*
 * Switches the custom alarm ring on or off. The checkbox state is saved in the config and
 * persisted, and the ring-path preference is enabled only while the box is checked.
 */
package com.fenrirex.mergelife.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.fenrirex.mergelife.path.SettingsManager;

final class CustomRingPrefListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    CustomRingPrefListener(final SettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    @SuppressWarnings("deprecation")
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
        boolean checked = CheckBoxPreference.class.cast(preference).isChecked();
        activity.config.setAlarmRingSet(checked);
        SettingsManager.getInstance().saveUserConfig(activity.config, activity.userName);
        // Keeps alarmRingPathPref in step with the checkbox: checked allows choosing a ring file,
        // unchecked disables that preference.
        if(checked) {
            activity.alarmRingPathPref.setEnabled(true);
        }
        else {
            activity.alarmRingPathPref.setEnabled(false);
        }

        return false;
    }
}
