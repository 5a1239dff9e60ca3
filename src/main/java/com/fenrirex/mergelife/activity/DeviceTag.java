package com.fenrirex.mergelife.activity;

/**
 * Tag on each device button, read by DeviceCtrlClickListener to know the row, device id and
 * action code.
 */
final class DeviceTag {
    String deviceId;
    String action;
    int index;
    final HomeManageActivity homeActivity;
    int viewId;

    DeviceTag(HomeManageActivity homeManageActivity) {
        this.homeActivity = homeManageActivity;
    }
}
