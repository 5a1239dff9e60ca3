package com.fenrirex.mergelife.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Buttons
 */
final class HomeManageButtonsA extends ButtonHolder {

    /**
     * Holds six buttons, two image buttons and a title. The constructor sets none of these view
     * fields.
     */
    final HomeManageActivity activity;
    
    Button fourthButton;
    Button fifthButton;
    
    Button sixthButton;

    TextView titleView;
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    ImageButton firstImageButton;
    ImageButton secondImageButton;

    HomeManageButtonsA(HomeManageActivity activity) {
        super(activity);

        this.activity = activity;
    }
}
