/*
 * Holds a curtain row's open, close and stop buttons, which DeviceListAdapter binds with action
 * codes 1, 0 and 2.
 */
package com.fenrirex.mergelife.activity;

import android.widget.Button;

final class CurtainViewHolder extends BaseViewHolder {
    Button closeButton;
    Button openButton;
    Button stopButton;
    final HomeManageActivity homeActivity;

    CurtainViewHolder(HomeManageActivity homeManageActivity) {
        super(homeManageActivity);
        this.homeActivity = homeManageActivity;
    }
}
