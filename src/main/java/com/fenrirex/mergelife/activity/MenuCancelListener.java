package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;

/**
 * Handler for the dialog's negative choice. It takes no action.
 */
final class MenuCancelListener implements DialogInterface.OnClickListener {
    MenuCancelListener(MenuActivity menuactivity) {
        activity = menuactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final MenuActivity activity;
}
