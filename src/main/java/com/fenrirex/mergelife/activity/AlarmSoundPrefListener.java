/*
 * Writes the alarm-message sound checkbox into the settings activity's shared config on each
 * click, then saves that whole config for the activity's userName through SettingsManager.
 */
package com.fenrirex.mergelife.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.fenrirex.mergelife.path.SettingsManager;

final class AlarmSoundPrefListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    AlarmSoundPrefListener(final SettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    @SuppressWarnings("deprecation")
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
        // CheckBoxPreference toggles itself before it calls this listener, so isChecked gives the
        // new state; returning false means this listener does not claim the click.
        boolean checked = CheckBoxPreference.class.cast(preference).isChecked();
        activity.config.setAlarmMsgSound(checked);
        SettingsManager.getInstance().saveUserConfig(activity.config, activity.userName);
        return false;
    }
}
