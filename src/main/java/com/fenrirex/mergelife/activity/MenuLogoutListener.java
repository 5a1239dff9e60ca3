/*
 * Runs when logout is confirmed in a dialog. It logs the account out, shuts down its connectors
 * and finishes the menu without opening the login screen, recording 1002 in menuAction.
 */
package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;

final class MenuLogoutListener implements DialogInterface.OnClickListener {
    MenuLogoutListener(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.menuAction = 1002;
        activity.getClientSession().logout(activity.getClientSession().getAccount().getId());
        activity.getClientSession().shutdownConnectors();
        activity.finish();
    }

    final MenuActivity activity;
}
