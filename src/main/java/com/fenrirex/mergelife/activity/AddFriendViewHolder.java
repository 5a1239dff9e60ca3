/*
 * Holds one row's title, subtitle and action button views, together with the AddFriendActivity
 * that owns the row.
 */
package com.fenrirex.mergelife.activity;

import android.widget.Button;
import android.widget.TextView;

final class AddFriendViewHolder {
    AddFriendViewHolder(AddFriendActivity addfriendactivity) {
        activity = addfriendactivity;
    }

    TextView titleView;
    TextView subtitleView;
    Button actionButton;
    final AddFriendActivity activity;
}
