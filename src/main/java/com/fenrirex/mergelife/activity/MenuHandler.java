/*
 * Handles messages for the menu screen. Only code 1001 is acted on; every other code falls through
 * to the default Handler.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class MenuHandler extends Handler {
    MenuHandler(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            super.handleMessage(message);
            break;
        case 1001:
            activity.menuAction = 1001;
            // Logs the account out by its id and shuts the connectors down before starting a fresh
            // login screen. CLEAR_TOP removes any activities above an existing login instance.
            activity.getClientSession().logout(activity.getClientSession().getAccount().getId());
            activity.getClientSession().shutdownConnectors();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            activity.startActivity(intent);
            activity.finish();
            break;
        }
    }

    final MenuActivity activity;
}
