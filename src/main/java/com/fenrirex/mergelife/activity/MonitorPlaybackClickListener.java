/*
 * Opens MonitorBrowserActivity with the activity's userName as the "MonitorUser" extra. Unlike the
 * live view it passes no receiver id, and the clicked row plays no part.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class MonitorPlaybackClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;

    MonitorPlaybackClickListener(DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.homeActivity, MonitorBrowserActivity.class);
        intent.putExtra("MonitorUser", this.adapter.homeActivity.userName);
        this.adapter.homeActivity.startActivity(intent);
    }
}
