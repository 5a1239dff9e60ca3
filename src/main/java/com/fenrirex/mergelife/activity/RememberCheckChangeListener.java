/*
 * Checking the watched box also checks savePwdCheck on LoginActivity; unchecking it leaves
 * savePwdCheck untouched, so savePwdCheck can stay on alone.
 */
package com.fenrirex.mergelife.activity;

import android.widget.CompoundButton;

final class RememberCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    RememberCheckChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.activity.savePwdCheck.setChecked(true);
        }
    }
}
