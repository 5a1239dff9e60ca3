/*
 * ActivityGroup that keeps a stack of tags for embedded activities run through its
 * LocalActivityManager. pushTab starts the activity under a tag, appends the tag and shows its
 * window. popTab drops the top tag and shows the new top's window, but always keeps at least one
 * entry. The menu key opens the options menu of the activity under the top tag, and onResume
 * registers the group with the app.
 */
package com.fenrirex.mergelife.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fenrirex.mergelife.app.IMClientApp;

import java.util.ArrayList;

/** 活动组基类
 */
public class BaseActivityGroup extends ActivityGroup {
    ArrayList activityStack = new ArrayList();

    private String getCurrentTag() {
        // Requires at least one pushed tag; an empty stack throws IndexOutOfBoundsException.
        return (String) activityStack.get(activityStack.size() - 1);
    }

    public final void popTab() {
        // The last entry is never popped, so one tab always stays on screen.
        if (activityStack.size() > 1) {
            activityStack.remove(activityStack.size() - 1);
            String tag = getCurrentTag();
            // Assumes the activity under the new top tag has not been destroyed.
            setContentView(getLocalActivityManager().getActivity(tag).getWindow().getDecorView());
        }
    }

    public final void destroyTab(String tag) {
        // Only the embedded activity is destroyed. activityStack keeps its tag, so the caller must
        // not leave that tag on top.
        getLocalActivityManager().destroyActivity(tag, true);
    }

    public final void pushTab(String tag, Intent intent) {
        View view = getLocalActivityManager().startActivity(tag, intent).getDecorView();
        // Tags are appended without a duplicate check, so the same tag can appear twice.
        activityStack.add(tag);
        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always consumed here, even when no activity is found under the top tag.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Activity activity = getLocalActivityManager().getActivity(getCurrentTag());
            if (activity != null) {
                activity.openOptionsMenu();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IMClientApp.getInstance().setActivityGroup(this);
    }
}
