/*
 * Holds the open, close, plus and minus buttons of a lamp row, the default layout in
 * DeviceListAdapter.
 */
package com.fenrirex.mergelife.activity;

import android.widget.Button;

final class CtrlDeviceViewHolder extends BaseViewHolder {
    Button closeButton;
    Button minusButton;
    Button openButton;
    Button plusButton;
    final HomeManageActivity homeActivity;

    CtrlDeviceViewHolder(HomeManageActivity homeManageActivity) {
        super(homeManageActivity);
        this.homeActivity = homeManageActivity;
    }
}
