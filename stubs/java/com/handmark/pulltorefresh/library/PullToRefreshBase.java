/*
 * Small stand-in for the outside pull-to-refresh library (com.handmark.pulltorefresh.library), which
 * no registry here serves: only the members the app calls, under the names it calls them.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header and a refreshable view. Pulling down while the view stands at its
 * top shows the header; releasing after a pull longer than the threshold starts a refresh, which
 * shows the refreshing label and runs the refresh listener until p() ends it.
 */
public abstract class PullToRefreshBase extends LinearLayout {

    /** Told when the user pulls to refresh. */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    private static final float PULL_THRESHOLD_DIP = 60.0f;

    final LoadingLayout header;

    final FrameLayout frame;

    private OnRefreshListener listener;

    private boolean refreshing;

    private boolean dragging;

    private float downY;

    private final int touchSlop;

    private final float threshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = PULL_THRESHOLD_DIP * context.getResources().getDisplayMetrics().density;
        header = new LoadingLayout(context);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        frame = new FrameLayout(context);
        frame.addView(createRefreshableView(context),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract View createRefreshableView(Context context);

    /** True when the refreshable view stands at its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    /** Sets the refresh listener. */
    public final void a(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The header, whose a(label) sets the refreshing label. */
    public final LoadingLayout h() {
        return header;
    }

    /** Ends the refresh: the header goes away. */
    public final void p() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    private void startRefresh() {
        refreshing = true;
        header.setText(header.getRefreshingLabel());
        header.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || !isReadyForPull()) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (ev.getY() - downY > touchSlop) {
                dragging = true;
            }
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            return isReadyForPull();
        case MotionEvent.ACTION_MOVE:
            if (ev.getY() - downY > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                header.setText(ev.getY() - downY >= threshold ? "松开刷新" : "下拉刷新");
                header.setVisibility(View.VISIBLE);
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging && ev.getY() - downY >= threshold) {
                dragging = false;
                startRefresh();
                return true;
            }
            // fall through: a short pull is dropped
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            header.setVisibility(View.GONE);
            return true;
        default:
            return true;
        }
    }
}
