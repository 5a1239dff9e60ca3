/*
 * Handles clicks on the master alarm-notify checkbox in SettingActivity. It writes the new state
 * into the activity's shared config, saves that config once, and then enables and checks, or
 * disables and unchecks, the sound and vibrate preferences to match. The sub-option listeners save
 * through the same config and userName.
 */
package com.fenrirex.mergelife.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.fenrirex.mergelife.path.SettingsManager;

final class AlarmNotifyPrefListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    AlarmNotifyPrefListener(final SettingActivity settingActivity) {
        super();
        activity = settingActivity;
    }

    /**
     * Saves the alarm flag, then makes the sound and vibrate options follow it.
     */
    @SuppressWarnings("deprecation")
	@Override
	public final boolean onPreferenceClick(final Preference preference) {
        // The cast throws ClassCastException unless this listener is attached to a
        // CheckBoxPreference.
        boolean checked = CheckBoxPreference.class.cast(preference).isChecked();
        activity.config.setAlarmNotify(checked);
        activity.config.setAlarmMsgSound(checked);
        activity.config.setAlarmMsgVibrate(checked);
        // The save comes after all three setters, so a single write stores the flag and both
        // sub-flags together.
        SettingsManager.getInstance().saveUserConfig(activity.config, activity.userName);
        // Both sub-options take the new value as their checked state, as saved above.
        if(checked) {
            activity.alarmSoundPref.setEnabled(true);
            activity.alarmSoundPref.setChecked(true);
            activity.alarmVibratePref.setEnabled(true);
            activity.alarmVibratePref.setChecked(true);
        }
        else {
            // Disabled preferences take no clicks, so sound and vibrate cannot be switched on
            // while alarms are off.
            activity.alarmSoundPref.setEnabled(false);
            activity.alarmSoundPref.setChecked(false);
            activity.alarmVibratePref.setEnabled(false);
            activity.alarmVibratePref.setChecked(false);
        }

        // Returning false leaves the click unconsumed, so the preference's own handling still
        // runs.
        return false;
    }
}
