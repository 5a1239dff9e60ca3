/*
 * Opens RetrievePwdActivity with a plain startActivity, so, unlike registration, nothing is
 * returned to LoginActivity when that screen closes.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class RetrievePwdClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RetrievePwdClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, RetrievePwdActivity.class);
        this.activity.startActivity(intent);
    }
}
