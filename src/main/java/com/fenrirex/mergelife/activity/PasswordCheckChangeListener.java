/*
 * Unchecking the watched box also unchecks autoLoginCheck on LoginActivity; checking it leaves
 * auto-login as it was, so that box must be turned on separately.
 */
package com.fenrirex.mergelife.activity;

import android.widget.CompoundButton;

final class PasswordCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    PasswordCheckChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            this.activity.autoLoginCheck.setChecked(false);
        }
    }
}
