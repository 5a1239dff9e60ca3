package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the profile editor on the shown account; its result comes back as request 3.
 */
final class InfoModifyClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoModifyClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, ModifyInfoActivity.class);
        intent.putExtra("Account", activity.account);
        intent.putExtra("GetInfo", false);
        activity.startActivityForResult(intent, 3);
    }
}
