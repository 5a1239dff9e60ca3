/*
 * Handles a resolution pick in the monitor settings dialog. It stores the matching ISdkPlayer
 * constant on the home activity and enables or disables the third bitrate button, which it holds
 * together with the bitrate group.
 */
package com.fenrirex.mergelife.activity;

import ISdk.ISdkPlayer;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrirex.mergelife.R;

final class ResolutionCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ParamSettingClickListener owner;
    private final RadioGroup groupBitrate;
    private final RadioButton bitrate3Button;

    ResolutionCheckListener(ParamSettingClickListener paramSettingClickListener,
                            RadioGroup radioGroup, RadioButton radioButton) {
        this.owner = paramSettingClickListener;
        this.groupBitrate = radioGroup;
        this.bitrate3Button = radioButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rbMonResol_176:
                this.owner.adapter.homeActivity.monitorResolution = ISdkPlayer.VIDEO_RESOLUTION_176_144;
                // At 176x144, bitrate 200 is not offered. A current 200 is first moved to button
                // 2, which makes BitrateCheckListener set 150, and only then is button 3 disabled.
                if (this.owner.adapter.homeActivity.monitorBandrate == 200) {
                    this.groupBitrate.check(R.id.rbMonBrate2);
                }
                this.bitrate3Button.setEnabled(false);
                return;
            case R.id.rbMonResol_320:
                this.owner.adapter.homeActivity.monitorResolution = ISdkPlayer.VIDEO_RESOLUTION_320_240;
                this.bitrate3Button.setEnabled(true);
                return;
            // Choosing 640 offers button 3 again, as 320 does.
            case R.id.rbMonResol_640:
                this.owner.adapter.homeActivity.monitorResolution = ISdkPlayer.VIDEO_RESOLUTION_640_480;
                this.bitrate3Button.setEnabled(true);
                return;
            // Any other id leaves the resolution unchanged.
            default:
                return;
        }
    }
}
