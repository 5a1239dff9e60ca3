/*
 * Common base for HomeManageActivity row holders: a name text, an icon, the bound DeviceType item
 * and the owning activity, fixed at construction.
 */
package com.fenrirex.mergelife.activity;

import android.widget.ImageView;
import android.widget.TextView;

abstract class BaseViewHolder {

    TextView nameView;
    ImageView iconView;
    DeviceType item;
    final HomeManageActivity owner;

    BaseViewHolder(HomeManageActivity activity) {
        owner = activity;
    }
}
