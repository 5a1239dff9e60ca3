/*
 * Opens AlarmLogActivity from the main client activity with an explicit intent and no extras;
 * startActivity is used, so no result comes back.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class AlarmLogClickListener implements android.view.View.OnClickListener {
    final IMClientActivity activity;

    AlarmLogClickListener(IMClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, AlarmLogActivity.class);
        this.activity.startActivity(intent);
    }
}
