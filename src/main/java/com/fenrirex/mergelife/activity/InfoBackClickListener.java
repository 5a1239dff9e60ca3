/*
 * Closes InfoActivity when the back control is clicked, returning to the activity that started it,
 * with no result set.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoBackClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoBackClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
