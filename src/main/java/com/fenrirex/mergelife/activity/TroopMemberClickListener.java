/*
 * Opens TroopMemberActivity for the account shown in InfoActivity, passing its accountId as the
 * friend_id extra; no result comes back.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

final class TroopMemberClickListener implements View.OnClickListener {
    final InfoActivity activity;

    TroopMemberClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, TroopMemberActivity.class);
        intent.putExtra("friend_id", this.activity.accountId);
        this.activity.startActivity(intent);
    }
}
