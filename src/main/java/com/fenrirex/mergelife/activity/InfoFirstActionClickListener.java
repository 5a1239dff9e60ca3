package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoFirstActionClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoFirstActionClickListener(InfoActivity activity) {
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
