/*
 * Holds an equipment row's views: open, close, plus, minus and four media buttons.
 * DeviceListAdapter binds them with action codes 1, 0 and then 2 through 7.
 */
package com.fenrirex.mergelife.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

final class EquipViewHolder extends BaseViewHolder {
    Button closeButton;
    LinearLayout controlLayout;
    ImageButton nextButton;
    ImageButton okButton;
    Button minusButton;
    Button openButton;
    Button plusButton;
    ImageButton pauseButton;
    ImageButton prevButton;
    final HomeManageActivity homeActivity;

    EquipViewHolder(HomeManageActivity homeManageActivity) {
        super(homeManageActivity);
        this.homeActivity = homeManageActivity;
    }
}
