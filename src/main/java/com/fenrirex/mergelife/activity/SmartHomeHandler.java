/*
 * Main-thread handler for SmartHomeActivity. Message 0 shows a waiting dialog with the text in
 * obj. Message 500 carries a connect result in arg1. A result of 0 stops any retry timer and logs
 * in to the home server, and any other value schedules ReconnectTask on the activity's loginTimer
 * three seconds later.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenrirex.mergelife.dialog.WaitingDialog;

import java.util.Timer;

final class SmartHomeHandler extends Handler {
    final SmartHomeActivity activity;

    SmartHomeHandler(final SmartHomeActivity smartHomeActivity) {
        super();
        activity = smartHomeActivity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch(message.what) {
            case 0: {
                WaitingDialog.showWithCancelCode(activity.getParent(),
                        (String) message.obj, 500);
                return;
            }
            case 500: {
                int result = message.arg1;
                Log.d("SmartHomeActivity", "connect result:" + result);
                if(result == 0) {
                    // The timer is cancelled and cleared so that no pending retry runs after
                    // success, and a later failure creates a new timer.
                    if(activity.loginTimer != null) {
                        activity.loginTimer.cancel();
                        activity.loginTimer = null;
                    }

                    activity.loginHomeServer();
                    return;
                }

                // A cancelled Timer cannot take new tasks, so one is created here only when
                // loginTimer is null; repeated failures reuse the same timer.
                if(activity.loginTimer == null) {
                    activity.loginTimer = new Timer(activity.getClass().getSimpleName() + 
                            "ReconnectTimer");
                }

                activity.loginTimer.schedule(new ReconnectTask(activity), 3000);
                return;
            }
        }

        // Any other message code goes to the base Handler.
        super.handleMessage(message);
    }
}
