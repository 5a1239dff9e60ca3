/*
 * Validates the registration form and starts the sign-up connection. Each failed check shows a
 * toast and stops. Once every check passes, fixed placeholder profile values are filled into the
 * activity's account, and network availability is checked. The activity's connector is then
 * created if needed, pointed at the chosen operator's home server, and connected. The outcome
 * arrives on activity.handler.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.connection.TcpConnector;
import com.fenrirex.mergelife.connection.UdpConnector;
import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class RegisterSubmitListener extends ThrottledClickListener {
    final RegisterActivity activity;

    RegisterSubmitListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A click that ClickThrottle reports as too rapid is ignored before any field is read.
        if(ClickThrottle.checkRapidAction()) {
            return;
        }

        // The phone is trimmed, so leading and trailing spaces are removed. Inner spaces stay and
        // are rejected below.
        String phone = activity.phoneEdit.getText().toString().trim();
        // Only the minimum is enforced here. "1380000000" has ten characters and is rejected,
        // while eleven or more pass.
        if(phone.length() < 11) {
            Toast.makeText(activity, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if(UiUtils.hasIllegalChars(phone)) {
            Toast.makeText(activity, "手机号中含有保留字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // The id is set only after the space check passes. For example, "138 0000 0000" keeps its
        // inner spaces after trimming and is rejected.
        if(!phone.contains(" ")) {
            activity.account.setId(phone);
        }
        else {
            Toast.makeText(activity, "手机号中含有空格", Toast.LENGTH_SHORT).show();
            return;
        }

        // The password is not trimmed. Its length must be from 6 to 20 characters inclusive, so 6
        // and 20 pass while 5 and 21 fail.
        if(activity.pwdEdit.getText().toString().length() < 6) {
            Toast.makeText(activity, "密码长度不能少于6个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        if(activity.pwdEdit.getText().toString().length() > 20) {
            Toast.makeText(activity, "密码长度不能超过20个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // The second entry must match the first exactly.
        if(!activity.pwdEdit.getText().toString().equals(activity.pwdAgainEdit.getText().toString())) {
            Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // An operator must be chosen, because its server address and port are used for the
        // connection.
        if(activity.serverInfo == null) {
            Toast.makeText(activity, "请选择运营商。", Toast.LENGTH_SHORT).show();
            return;
        }

        // The remaining profile fields get fixed placeholder values, because the form does not
        // collect them.
        activity.account.setSign(" ");
        // The same eight-digit yyyyMMdd string is kept as registerDate and also used as the
        // birthday.
        activity.registerDate = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd");
        activity.account.setBirth(activity.registerDate);
        activity.account.setName(" ");
        activity.account.setRealName(" ");
        activity.account.setGender("M");
        activity.account.setEmail(" ");
        activity.account.setProvince("河北省");
        activity.account.setCity("2311");
        activity.account.setAddr(" ");

        boolean networkUnavailable = true;
        // No active network, or one that is not available, leaves networkUnavailable true and
        // stops with an error dialog.
        NetworkInfo networkInfo = ((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if(networkInfo == null) {
        }
        else if(!networkInfo.isAvailable()) {
        }
        else {
            networkUnavailable = false;
        }

        if(networkUnavailable) {
            UiUtils.showNetworkErrorDialog(activity);
            return;
        }

        activity.account.setType(1);
        activity.account.setState(0);
        // The waiting dialog is shown before connecting. The result delivered to activity.handler
        // decides what follows.
        WaitingDialog.showDimmed(activity, "正在注册,请稍候...", false, null, true);
        ServerConfig serverConfig = SettingsManager.getInstance().getServerConfig();
        // The connector is created only once per activity and reused on later submits. UDP or TCP
        // is chosen from the server config.
        if(activity.connector == null) {
            if(serverConfig.isUdpConnect()) {
                activity.connector = new UdpConnector(null);
            }
            else {
                activity.connector = new TcpConnector(null);
            }

            // Reconnect is disabled, so a failed attempt is reported once and not retried.
            activity.connector.disableReconnect();
        }

        // Server and connect are done on every submit, so the currently selected operator is used.
        // Results arrive through activity.handler.
        activity.connector.setServer(activity.serverInfo.getHomeServerIp(), activity.serverInfo.getHomeServerPort());
        activity.connector.connect(activity.handler);
    }
}
