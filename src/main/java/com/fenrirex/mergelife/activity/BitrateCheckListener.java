/*
 * Writes the bitrate picked in the monitor settings dialog into the home activity's
 * monitorBandrate. ParamConfirmClickListener later sends and saves that field.
 */
package com.fenrirex.mergelife.activity;

import android.widget.RadioGroup;

import com.fenrirex.mergelife.R;

final class BitrateCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ParamSettingClickListener owner;

    BitrateCheckListener(ParamSettingClickListener paramSettingClickListener) {
        this.owner = paramSettingClickListener;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Buttons 1, 2 and 3 map to 80, 150 and 200. Any other id leaves the current value
        // unchanged.
        switch (i) {
            case R.id.rbMonBrate1:
                this.owner.adapter.homeActivity.monitorBandrate = 80;
                return;
            case R.id.rbMonBrate2:
                this.owner.adapter.homeActivity.monitorBandrate = 150;
                return;
            case R.id.rbMonBrate3:
                this.owner.adapter.homeActivity.monitorBandrate = 200;
                return;
            default:
                return;
        }
    }
}
