/*
 * Click listener whose handler does nothing. The stored activity is never read.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final SelfInfoActivity activity;

    NoOpClickListener(SelfInfoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The click is consumed with no effect.
     */
    @Override
    public final void onClick(View view) {

    }
}
