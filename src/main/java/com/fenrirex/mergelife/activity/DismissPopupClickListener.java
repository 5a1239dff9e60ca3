/*
 * Closes the linkage setting panel: the view is removed from linkageLayout before its reference is
 * dropped, then the activity shows the linkage view again, the reverse of
 * HideOverlayClickListener.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.widget.ThrottledClickListener;

/**
 * 关闭弹出面板监听器
 */
final class DismissPopupClickListener extends ThrottledClickListener {
    
    final HomeManageActivity activity;
    
    DismissPopupClickListener(HomeManageActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        this.activity.linkageLayout.removeView(this.activity.linkageSettingView);
        this.activity.linkageSettingView = null;
        this.activity.showLinkageView();
    }
}
