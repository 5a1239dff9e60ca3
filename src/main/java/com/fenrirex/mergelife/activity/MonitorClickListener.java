/*
 * Opens HomeMonitorActivity for live viewing. It passes the static receiverId as "MonitorObject"
 * and the activity's userName as "MonitorUser", so the row that was clicked does not affect either
 * extra.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class MonitorClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;

    MonitorClickListener(DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.homeActivity, HomeMonitorActivity.class);
        intent.putExtra("MonitorObject", HomeManageActivity.receiverId);
        intent.putExtra("MonitorUser", this.adapter.homeActivity.userName);
        this.adapter.homeActivity.startActivity(intent);
    }
}
