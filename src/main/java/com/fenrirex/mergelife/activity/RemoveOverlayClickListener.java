/*
 * Removes the linkage view from linkageLayout, then sets the field to null and hides the layout;
 * HideOverlayClickListener only hides the view instead.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * 删除联动弹出框监听器
 */
final class RemoveOverlayClickListener implements View.OnClickListener {
    
    final HomeManageActivity activity;
    
    RemoveOverlayClickListener(HomeManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.linkageLayout.removeView(this.activity.linkageView);
        this.activity.linkageView = null;
        this.activity.linkageLayout.setVisibility(View.GONE);
    }
}
