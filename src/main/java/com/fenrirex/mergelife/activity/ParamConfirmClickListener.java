/*
 * Applies and keeps the monitor parameters picked in the settings dialog. It pushes the activity's
 * current resolution, bitrate and fps to JLTun for receiverId. It then copies the same three
 * values into the UserConfig that was loaded when the dialog opened, and saves that config.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.jni.JLTun;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.path.UserConfig;

final class ParamConfirmClickListener implements View.OnClickListener {
    final ParamSettingClickListener owner;
    private final UserConfig settings;

    ParamConfirmClickListener(ParamSettingClickListener paramSettingClickListener,
                              UserConfig userConfig) {
        this.owner = paramSettingClickListener;
        this.settings = userConfig;
    }

    @Override
    public final void onClick(View view) {
        // Argument order is resolution (the frame type), bitrate, fps.
        JLTun.setMonitorParam(HomeManageActivity.receiverId,
                this.owner.adapter.homeActivity.monitorResolution,
                this.owner.adapter.homeActivity.monitorBandrate,
                this.owner.adapter.homeActivity.monitorFps);
        this.settings.setMonitorFps(this.owner.adapter.homeActivity.monitorFps);
        this.settings.setMonitorResolution(this.owner.adapter.homeActivity.monitorResolution);
        this.settings.setMonitorBandrate(this.owner.adapter.homeActivity.monitorBandrate);
        // The save is keyed by userName, the same key that switchUser used to load this config
        // when the dialog opened.
        SettingsManager.getInstance().saveUserConfig(this.settings,
                this.owner.adapter.homeActivity.userName);
    }
}
