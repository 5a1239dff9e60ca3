package com.fenrirex.mergelife.activity;

import android.widget.Button;

/**
 * View holder for linkage rows. owner2 holds the same activity as the base owner.
 */
final class LinkageViewHolder extends BaseViewHolder {

    final HomeManageActivity owner2;
    Button modeButton;
    Button actionButton;
    Button deleteButton;

    LinkageViewHolder(HomeManageActivity activity) {
        super(activity);
        owner2 = activity;
    }
}
