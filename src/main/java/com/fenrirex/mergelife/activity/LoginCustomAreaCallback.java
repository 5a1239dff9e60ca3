/*
 * Applies a server area typed into the custom-server dialog. It selects the area's id in the
 * shared ServerConfig, copies the home, STUN and TURN addresses and ports onto that config, saves
 * it through SettingsManager, and updates the login screen's server label and target address.
 */
package com.fenrirex.mergelife.activity;

import com.fenrirex.mergelife.common.SubmitCallback;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;

final class LoginCustomAreaCallback implements SubmitCallback {
    final LoginHandler handler;

    LoginCustomAreaCallback(LoginHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onSubmitted(AreaInfo customArea) {
        ServerConfig newConfig = SettingsManager.getInstance().getServerConfig();
        newConfig.setArea(customArea.getId());
        // currentArea is fetched after setArea and before the addresses are copied; the label and
        // the activity's serverIp and serverPort are read from this object, not from customArea.
        AreaInfo currentArea = newConfig.getCurrentArea();
        newConfig.setHomeServerIp(customArea.getHomeServerIp());
        newConfig.setStunServerIp(customArea.getStunServerIp());
        newConfig.setTurnServerIp(customArea.getTurnServerIp());
        newConfig.setHomeServerPort(customArea.getHomeServerPort());
        newConfig.setStunServerPort(customArea.getStunServerPort());
        newConfig.setTurnServerPort(customArea.getTurnServerPort());
        this.handler.activity.serverText.setText(currentArea.getOperatorName());
        SettingsManager.getInstance().setServerConfig(newConfig);
        this.handler.activity.serverIp = currentArea.getHomeServerIp();
        this.handler.activity.serverPort = currentArea.getHomeServerPort();
    }
}
