/*
 * Finishes InfoActivity on the cancel control, the same as the back listener: no result is set and
 * nothing is saved.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoCancelClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoCancelClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
