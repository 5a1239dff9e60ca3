package com.fenrirex.mergelife.activity;

import android.widget.Button;

/**
 * Buttons
 */
final class HomeManageButtonsB extends ButtonHolder {

    /**
     * Holds three buttons. The constructor sets none of them.
     */
    final HomeManageActivity activity;
    
    Button firstButton;
    Button secondButton;
    Button thirdButton;

    HomeManageButtonsB(HomeManageActivity activity) {
        super(activity);

        this.activity = activity;
    }

}
