/*
 * Each pull-to-refresh gesture calls SmartHomeActivity.requestHomeList to reload the home list;
 * the refreshView argument is not used.
 */
package com.fenrirex.mergelife.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final SmartHomeActivity activity;

    PullRefreshListener(final SmartHomeActivity smartHomeActivity) {
        super();
        activity = smartHomeActivity;
    }

    @SuppressWarnings("rawtypes")
	@Override
	public final void onRefresh(final PullToRefreshBase refreshView) {
        activity.requestHomeList();
    }
}
