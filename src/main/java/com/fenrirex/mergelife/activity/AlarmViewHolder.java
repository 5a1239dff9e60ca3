package com.fenrirex.mergelife.activity;

import android.widget.Button;

/**
 * Holder for alarm rows. Open arms, close disarms, linkage shows the alarm's linkage.
 */
final class AlarmViewHolder extends BaseViewHolder {

    /**
     * Holds three buttons. The constructor sets none of them.
     */
    final HomeManageActivity activity;
    
    Button openButton;
    Button closeButton;
    Button linkageButton;

    AlarmViewHolder(HomeManageActivity activity) {
        super(activity);

        this.activity = activity;
    }

}
