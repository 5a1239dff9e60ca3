/*
 * Applies an area submitted at registration: selects it by id in the saved server config, copies
 * its addresses and ports in, saves the config and updates the activity's server label, ip and
 * port.
 */
package com.fenrirex.mergelife.activity;

import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;

/**
 * Custom server request dialog callbacks
 * 
 *
 */
final class RegisterCustomAreaCallback implements com.fenrirex.mergelife.common.SubmitCallback {

	final RegisterHandler handler;

	RegisterCustomAreaCallback(RegisterHandler handler) {

		this.handler = handler;
	}

	@Override
	public final void onSubmitted(AreaInfo area) {
		ServerConfig config = SettingsManager.getInstance().getServerConfig();
		config.setArea(area.getId());
		// serverInfo is read back from the config after setArea, not taken from the submitted
		// area.
		this.handler.activity.serverInfo = config.getCurrentArea();
		config.setHomeServerIp(area.getHomeServerIp());
		config.setStunServerIp(area.getStunServerIp());
		config.setTurnServerIp(area.getTurnServerIp());
		config.setHomeServerPort(area.getHomeServerPort());
		config.setStunServerPort(area.getStunServerPort());
		config.setTurnServerPort(area.getTurnServerPort());
		this.handler.activity.serverLabel.setText(this.handler.activity.serverInfo.getOperatorName());
		// The config is saved only after all six server fields are set, so the stored config holds
		// the submitted area's values.
		SettingsManager.getInstance().setServerConfig(config);
		// Only the home server's ip and port are kept on the activity.
		this.handler.activity.serverIp = this.handler.activity.serverInfo.getHomeServerIp();
		this.handler.activity.serverPort = this.handler.activity.serverInfo.getHomeServerPort();
	}
}
