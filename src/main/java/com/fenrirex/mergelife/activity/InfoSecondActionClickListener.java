package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoSecondActionClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoSecondActionClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to InfoActivity.access$2800 with the owning activity.
     */
    @Override
    public final void onClick(View v) {
        InfoActivity.access$2800(this.activity);
    }
}
