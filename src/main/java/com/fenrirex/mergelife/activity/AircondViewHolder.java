package com.fenrirex.mergelife.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holder for air-conditioner rows. Open, close, mode, wind speed and swing send 1 to 4, set sends
 * the temperature; plus and minus only change the shown temperature.
 */
final class AircondViewHolder extends BaseViewHolder {

    /**
     * Holds six buttons, two image buttons and the temperature text. The constructor sets none of
     * these view fields.
     */
    final HomeManageActivity activity;
    
    Button windSpeedButton;
    Button swingButton;
    
    Button setButton;

    TextView tempText;
    Button openButton;
    Button closeButton;
    Button modeButton;
    ImageButton plusButton;
    ImageButton minusButton;

    AircondViewHolder(HomeManageActivity activity) {
        super(activity);

        this.activity = activity;
    }
}
