package com.fenrirex.mergelife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.fenrirex.mergelife.R;

/**
 * A sliding panel. Its child with id panelContent slides shut (and is then gone) or open; a tap on
 * its child with id panelHandle, if it has one, toggles it. The content slides towards the side it
 * stands on, left or up when it comes before the handle, right or down otherwise.
 */
public class Panel extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {
    private static final int DURATION = 300;

    private View content;

    private PanelListener listener;

    private Interpolator interpolator;

    private boolean open = true;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.panelContent);
        View handle = findViewById(R.id.panelHandle);
        if (handle != null) {
            handle.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        setOpen(!open, true);
    }

    public boolean isOpen() {
        return open;
    }

    public void setOnPanelListener(PanelListener listener) {
        this.listener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Opens or shuts the content, sliding it when animate is set.
     */
    public void setOpen(boolean open, boolean animate) {
        this.open = open;
        content.clearAnimation();
        content.setVisibility(View.VISIBLE);
        if (!animate) {
            if (!open) {
                content.setVisibility(View.GONE);
            }
            return;
        }
        float side = indexOfChild(content) == 0 ? -1.0f : 1.0f;
        float from = open ? side : 0.0f;
        float to = open ? 0.0f : side;
        TranslateAnimation animation;
        if (getOrientation() == HORIZONTAL) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        }
        animation.setDuration(DURATION);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        animation.setAnimationListener(this);
        content.startAnimation(animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!open) {
            content.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
