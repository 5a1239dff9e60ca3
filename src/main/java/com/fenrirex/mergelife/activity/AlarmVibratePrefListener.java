/*
 * Writes the alarm vibration checkbox into the activity's config through setAlarmMsgVibrate on
 * each click, then persists the whole config under the activity's userName.
 */
package com.fenrirex.mergelife.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.fenrirex.mergelife.path.SettingsManager;

final class AlarmVibratePrefListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    AlarmVibratePrefListener(final SettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    @SuppressWarnings("deprecation")
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
        // The cast throws ClassCastException if this listener is attached to anything other than a
        // CheckBoxPreference.
        boolean checked = CheckBoxPreference.class.cast(preference).isChecked();
        activity.config.setAlarmMsgVibrate(checked);
        SettingsManager.getInstance().saveUserConfig(activity.config, activity.userName);
        return false;
    }
}
