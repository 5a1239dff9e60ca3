/*
 * Opens the monitor settings dialog. It loads the user's saved values into fields on the home
 * activity, fills in defaults for unset ones and checks the matching radio buttons. It then
 * attaches ResolutionCheckListener and BitrateCheckListener, which edit those same fields as the
 * user picks. The set button hands the fields and the loaded UserConfig to
 * ParamConfirmClickListener. Cancel sends and saves nothing, but any fields already edited stay
 * changed.
 */
package com.fenrirex.mergelife.activity;

import ISdk.ISdkPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.path.UserConfig;

final class ParamSettingClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;

    ParamSettingClickListener(DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
    }

    @Override
    public final void onClick(View view) {
        UserConfig userConfig = SettingsManager.getInstance().switchUser(this.adapter.homeActivity.userName);
        this.adapter.homeActivity.monitorFps = userConfig.getMonitorFps();
        this.adapter.homeActivity.monitorResolution = userConfig.getMonitorResolution();
        this.adapter.homeActivity.monitorBandrate = userConfig.getMonitorBandrate();
        LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) this.adapter.homeActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.monitor_param_setting, null);
        linearLayout.findViewById(R.id.rgMonitorFps);
        RadioGroup resolutionGroup = (RadioGroup) linearLayout.findViewById(R.id.rgMonitorResolution);
        RadioGroup bitrateGroup = (RadioGroup) linearLayout.findViewById(R.id.rgMonitorBandrate);
        RadioButton bitrate3Button = (RadioButton) linearLayout.findViewById(R.id.rbMonBrate3);
        // The saved fps read above is replaced by 10 here, and 10 is what the confirm step sends
        // and stores unless the field changes in between.
        this.adapter.homeActivity.monitorFps = 10;
        // A zero resolution counts as unset and becomes 320x240. Any value other than 0, 320x240
        // or 640x480 checks the 176 button and leaves the stored value as it is.
        if (this.adapter.homeActivity.monitorResolution == 0) {
            this.adapter.homeActivity.monitorResolution = ISdkPlayer.VIDEO_RESOLUTION_320_240;
            resolutionGroup.check(R.id.rbMonResol_320);
        } else if (this.adapter.homeActivity.monitorResolution == ISdkPlayer.VIDEO_RESOLUTION_320_240) {
            resolutionGroup.check(R.id.rbMonResol_320);
        } else if (this.adapter.homeActivity.monitorResolution == ISdkPlayer.VIDEO_RESOLUTION_640_480) {
            resolutionGroup.check(R.id.rbMonResol_640);
        } else {
            resolutionGroup.check(R.id.rbMonResol_176);
        }
        // Bitrate follows the same pattern. 0 becomes 150, 150 and 200 check buttons 2 and 3, and
        // any other value checks button 1 while keeping its stored number.
        if (this.adapter.homeActivity.monitorBandrate == 0) {
            this.adapter.homeActivity.monitorBandrate = 150;
            bitrateGroup.check(R.id.rbMonBrate2);
        } else if (this.adapter.homeActivity.monitorBandrate == 150) {
            bitrateGroup.check(R.id.rbMonBrate2);
        } else if (this.adapter.homeActivity.monitorBandrate == 200) {
            bitrateGroup.check(R.id.rbMonBrate3);
        } else {
            bitrateGroup.check(R.id.rbMonBrate1);
        }
        // The listeners are attached after the initial checks, so those check calls do not reach
        // them and the field values set above stay unchanged.
        resolutionGroup.setOnCheckedChangeListener(new ResolutionCheckListener(this, bitrateGroup, bitrate3Button));
        bitrateGroup.setOnCheckedChangeListener(new BitrateCheckListener(this));
        CustomDialog dialog = new CustomDialog(this.adapter.homeActivity.getParent());
        dialog.setTitleText("视频监控设置");
        dialog.setInfoView(linearLayout);
        dialog.setPositiveButton(R.string.set, new ParamConfirmClickListener(this, userConfig));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
}
