/*
 * Main-thread handler for the splash screen. For message 500, a connect result of 0 starts a login
 * with the activity's user name and password. A result of -2 sends the user to the login screen
 * with a timeout text, and any other result sends them there with a failure text. Message 2001
 * shows a toast saying update info could not be fetched.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.app.SessionState;
import com.fenrirex.mergelife.request.LoginRequest;

final class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(final SplashActivity splashActivity) {
        super();
        activity = splashActivity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch(message.what) {
            case 500: {
                int result = message.arg1;
                // A result of 0 means connected. The user is logged out of the session, its id is
                // set to the saved password, then the subscribe request is sent.
                if(result == 0) {
                    SessionState session = IMClientApp.getInstance().getSession();
                    // The request is built before the session calls and sent on the session's main
                    // connector, with the activity as filter and a retry count of 1.
                    LoginRequest request = new LoginRequest(activity.userName,
                            activity.password);
                    IMClientApp.getInstance().getSession().logout(activity.userName);
                    IMClientApp.getInstance().getSession().setPassword(activity.password);
                    request.setFilter(activity);
                    request.setRetryCount(1);
                    request.sendWith(session.getMainConnector());
                }
                else if(result == -2) {
                    activity.gotoLoginActivity("连接服务器超时");
                }
                else {
                    activity.gotoLoginActivity("连接服务器失败");
                }

                break;
            }
            // There is no break here: after the toast, control falls through to default, and the
            // message also reaches the base Handler.
            case 2001: {
                Toast.makeText(activity, "获取更新信息失败！", Toast.LENGTH_SHORT).show();
            }
            default: {
                super.handleMessage(message);
                break;
            }
        }
    }
}
