/*
 * Maps the three bottom tab views to the TabHost: each id sets currentTabIndex to 0, 1 or 2, shows
 * the tab tagged home, chat or session, and leaves exactly one of the three icons selected before
 * calling the activity's switchTab with the new index.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.R;

final class FrameTabClickListener implements View.OnClickListener {
    final IMClientActivity activity;

    FrameTabClickListener(IMClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case (R.id.tab1):
                activity.currentTabIndex = 0;
                activity.tabHost.setCurrentTabByTag("home");
                activity.tabIcon1.setSelected(true);
                activity.tabIcon2.setSelected(false);
                activity.tabIcon3.setSelected(false);
                break;
            case (R.id.tab2):
                activity.currentTabIndex = 1;
                // For example, a click on tab2 gives index 1 and tag "chat", then switchTab(1).
                activity.tabHost.setCurrentTabByTag("chat");
                activity.tabIcon1.setSelected(false);
                activity.tabIcon2.setSelected(true);
                activity.tabIcon3.setSelected(false);
                break;
            case (R.id.tab3):
                activity.currentTabIndex = 2;
                activity.tabHost.setCurrentTabByTag("session");
                activity.tabIcon1.setSelected(false);
                activity.tabIcon2.setSelected(false);
                activity.tabIcon3.setSelected(true);
                break;
            default:
                // Any other view id returns here, so neither the index nor switchTab is touched.
                return;
        }
        activity.switchTab(activity.currentTabIndex);
    }
}
