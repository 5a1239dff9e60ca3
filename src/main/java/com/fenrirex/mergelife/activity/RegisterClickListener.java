/*
 * Opens RegisterActivity for a result with request code 1, so LoginActivity's result handling can
 * tell a return from registration by that code.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, RegisterActivity.class);
        this.activity.startActivityForResult(intent, 1);
    }
}
