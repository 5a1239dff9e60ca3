/*
 * Click listener that hands each click to InfoActivity's static showStateDialog, passing the
 * activity it was built with; the clicked view is ignored.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoStateClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoStateClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to InfoActivity.showStateDialog with the owning activity.
     */
    @Override
    public final void onClick(View v) {
        InfoActivity.showStateDialog(this.activity);
    }
}
