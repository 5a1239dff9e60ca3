package com.fenrirex.mergelife.activity;

import android.widget.Button;

/**
 * View holder for monitor rows. homeActivity holds the same activity as the base owner.
 */
final class MonitorViewHolder extends BaseViewHolder {

    final HomeManageActivity homeActivity;
    Button playbackButton;
    Button monitorButton;
    Button settingButton;

    MonitorViewHolder(HomeManageActivity activity) {
        super(activity);
        homeActivity = activity;
    }
}
