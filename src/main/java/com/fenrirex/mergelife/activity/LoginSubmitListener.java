/*
 * Starts a login when the submit button is pressed. It hides the keyboard and resets earlier
 * state, then rejects an empty account or password with a toast. When the network is unavailable
 * it shows the network error dialog instead. Otherwise it shows the logging-in view and connects
 * the session's connector.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.common.UiUtils;

final class LoginSubmitListener implements View.OnClickListener {
    LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideSoftInput(activity);
        activity.resetState();
        if(activity.accountEdit.getText().toString().equals("") || activity.passwordEdit.getText().toString().equals(""))
        {
            Toast.makeText(activity, "\u5E10\u53F7\u6216\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!activity.isNetworkAvailable())
        {
            UiUtils.showNetworkErrorDialog(activity);
            return;
        } else
        {
            activity.showLoggingView();
            BaseConnector connector = IMClientApp.getInstance().getSession().getConnector();
            // setServer runs before connect so the connection targets the currently selected
            // serverIp and serverPort. The activity's handler is handed to connect.
            connector.setServer(activity.serverIp, activity.serverPort);
            connector.connect(activity.handler);
            return;
        }
    }

    final LoginActivity activity;
}
