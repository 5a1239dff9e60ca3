/*
 * Starts the retrieve-password flow from an account name. After a throttle check, a non-empty
 * account is stored on the activity. A waiting dialog is shown, and the activity's connector is
 * created if needed, then connected to the current area's home server. On success,
 * RetrievePwdHandler requests the security questions.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.connection.UdpConnector;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class RetrievePwdAccountListener extends ThrottledClickListener {
    final RetrievePwdActivity activity;

    RetrievePwdAccountListener(RetrievePwdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A rapid repeat click does nothing.
        if(!ClickThrottle.checkRapidAction()) {
            activity.account = activity.accountEdit.getEditableText().toString();
            // An empty account gets a toast and no connection attempt.
            if(activity.account != null && !activity.account.isEmpty()) {
                WaitingDialog.showDimmed(activity, "请稍候...", false, null, true);
                ServerConfig serverConfig = SettingsManager.getInstance().getServerConfig();
                // The connector is built once, UDP or TCP per config, with reconnect disabled.
                // Later clicks reuse it.
                if(activity.connector == null) {
                    if(serverConfig.isUdpConnect()) {
                        activity.connector = new UdpConnector(null);
                    }
                    else {
                        activity.connector = new TcpConnector(null);
                    }

                    activity.connector.disableReconnect();
                }

                // Unlike registration, the server comes from the configured current area, not a
                // user choice.
                AreaInfo area = serverConfig.getCurrentArea();
                activity.connector.setServer(area.getHomeServerIp(), area.getHomeServerPort());
                // Results go to activity.handler, which sends the questions request only when the
                // connect status is 0.
                activity.connector.connect(activity.handler);

            }
            else {
                Toast.makeText(activity, "请输入帐号!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
