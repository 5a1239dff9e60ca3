/*
 * Pull-to-refresh on the home screen asks the activity for the mode list again, using its userName
 * and the static receiverId; the reply is handled elsewhere.
 */
package com.fenrirex.mergelife.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener {

    final HomeManageActivity activity;

    RefreshListener(HomeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase refreshView) {
        this.activity.requestModeList(this.activity.userName,
                HomeManageActivity.receiverId);
    }

}
