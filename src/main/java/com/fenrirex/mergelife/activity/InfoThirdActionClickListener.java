package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoThirdActionClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoThirdActionClickListener(InfoActivity activity) {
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
