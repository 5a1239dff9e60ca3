/*
 * Holds one InfoActivity so that a click on the remark edit control reaches the static
 * toggleRemarkEdit, which takes the activity as an argument. The clicked view is not used.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoRemarkEditClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoRemarkEditClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to InfoActivity.toggleRemarkEdit with the owning activity.
     */
    @Override
    public final void onClick(View v) {
        InfoActivity.toggleRemarkEdit(this.activity);
    }
}
