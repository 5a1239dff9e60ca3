/*
 * Hides the linkage view but leaves it in the layout, unlike RemoveOverlayClickListener, then asks
 * the activity to show the linkage setting panel.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * 隐藏联动弹出框监听器
 */
final class HideOverlayClickListener implements View.OnClickListener {
    
    final HomeManageActivity activity;
    
    HideOverlayClickListener(HomeManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.linkageView.setVisibility(View.GONE);
        this.activity.showLinkageSetting();
    }
}
