/*
 * Small stand-in for the outside pull-to-refresh library (com.handmark.pulltorefresh.library), which
 * no registry here serves: only the members the app calls, under the names it calls them.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header row above the list: it tells the user to pull, to release, and then shows the refreshing
 * label while a refresh runs.
 */
public class LoadingLayout extends TextView {
    private CharSequence refreshingLabel = "正在加载...";

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** Sets the label shown while refreshing. */
    public void a(CharSequence label) {
        refreshingLabel = label;
    }

    CharSequence getRefreshingLabel() {
        return refreshingLabel;
    }
}
