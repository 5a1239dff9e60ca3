/*
 * Holds one InfoActivity so that a click on the signature edit control reaches the static
 * toggleSignatureEdit, which takes the activity as an argument. The clicked view is not used.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class InfoSignatureEditClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoSignatureEditClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to InfoActivity.toggleSignatureEdit with the owning activity.
     */
    @Override
    public final void onClick(View v) {
        InfoActivity.toggleSignatureEdit(this.activity);
    }
}
