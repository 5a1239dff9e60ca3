/*
 * Small stand-in for the outside pull-to-refresh library (com.handmark.pulltorefresh.library), which
 * no registry here serves: only the members the app calls, under the names it calls them.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView under a pull-to-refresh header. The empty view is moved into the list's frame, so a pull
 * on an empty list refreshes too.
 */
public class PullToRefreshListView extends PullToRefreshBase {
    private ListView listView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context) {
        listView = new ListView(context);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    /** Sets the list's adapter. */
    public final void a(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /** Shows emptyView in place of the list while the list has no rows. */
    public final void a(View emptyView) {
        ViewGroup parent = (ViewGroup) emptyView.getParent();
        if (parent != null) {
            parent.removeView(emptyView);
        }
        frame.addView(emptyView,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
    }

    /** Sets the list's item click listener. */
    public final void a(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Sets the list's item long click listener. */
    public final void a(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }
}
