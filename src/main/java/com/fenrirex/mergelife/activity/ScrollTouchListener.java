/*
 * Updates the left and right scroll arrows of the mode bar when a finger lifts. It stores the
 * scroll offset in lastScrollX, then compares it with the largest offset, the mode layout's width
 * minus the scroll view's width.
 */
package com.fenrirex.mergelife.activity;

import android.view.MotionEvent;
import android.view.View;

import com.fenrirex.mergelife.common.DisplayUtil;

/**
 * 控制面板滚动监听器
 */
final class ScrollTouchListener implements View.OnTouchListener {
    
    final HomeManageActivity activity;
    
    ScrollTouchListener(HomeManageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.lastScrollX = this.activity.modeScrollView.getScrollX();

            // For a 900 px layout in a 480 px view the end is at 420: there the right arrow hides
            // and the left shows if the layout is wider than the screen; at 0 it is the reverse;
            // anywhere between, both show.
            if (this.activity.lastScrollX == this.activity.modeLayout.getWidth()
                    - this.activity.modeScrollView.getWidth()) {
                this.activity.arrowRight.setVisibility(View.GONE);
                if (this.activity.modeLayout.getWidth() > DisplayUtil
                        .getScreenWidth(this.activity)) {
                    this.activity.arrowLeft.setVisibility(View.VISIBLE);
                } else {
                    this.activity.arrowLeft.setVisibility(View.GONE);
                }
            } else if (this.activity.lastScrollX == 0) {
                this.activity.arrowLeft.setVisibility(View.GONE);
                if (this.activity.modeLayout.getWidth() > DisplayUtil
                        .getScreenWidth(this.activity)) {
                    this.activity.arrowRight.setVisibility(View.VISIBLE);
                } else {
                    this.activity.arrowRight.setVisibility(View.GONE);
                }
            } else {
                this.activity.arrowLeft.setVisibility(View.VISIBLE);
                this.activity.arrowRight.setVisibility(View.VISIBLE);
            }
        }
        // False lets the scroll view handle the touch itself.
        return false;
    }
}
