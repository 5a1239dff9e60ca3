/*
 * A dialog button listener whose onClick performs no action, so menu state and the session are
 * left untouched.
 */
package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;

final class MenuCancelListener implements DialogInterface.OnClickListener {
    MenuCancelListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    final MenuActivity activity;
}
