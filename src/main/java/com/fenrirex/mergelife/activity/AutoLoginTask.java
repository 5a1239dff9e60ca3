/*
 * Decides at startup whether to log in automatically or show the login screen. When the network is
 * up, it resolves a fixed host name and writes the address into area 0. Unless the custom area is
 * selected, it also writes the address into the server config, then saves the config. If no
 * version update is pending and the last user saved both auto-login and a password, it fills the
 * activity's credentials, starts a session and connects to the current area's home server with the
 * activity's versionHandler. Every other path ends in gotoLoginActivity(null).
 */
package com.fenrirex.mergelife.activity;

import android.util.Log;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.Base64Util;
import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.jni.JLKaes;
import com.fenrirex.mergelife.path.AreaInfo;
import com.fenrirex.mergelife.path.ServerConfig;
import com.fenrirex.mergelife.path.SettingsManager;
import com.fenrirex.mergelife.path.UserConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class AutoLoginTask implements Runnable {
	AutoLoginTask(SplashStartRunnable runnable) {
		starter = runnable;
	}
	@Override
	public final void run()
	{
		SettingsManager sm;
		ServerConfig config;
		AreaInfo currentArea;
		String lastLoginUser;

		// Without a network, no lookup or connect is tried, and control falls through to the login
		// screen.
		if (this.starter.activity.isNetworkAvailable()) {

			sm = SettingsManager.getInstance();
			config = sm.getServerConfig();
			lastLoginUser = config.getLastUser();

			// Resolve the server host and use its address for the default area
			String domain = "hb.host.example";
			try
			{
			  String ip = InetAddress.getByName(domain).getHostAddress();
			  Log.i("SplashActivity", "------------>:" + ip);
			  AreaInfo info = ServerConfig.getAreaAt(0);
			  info.setHomeServerIp(ip);
			  info.setTurnServerIp(ip);
			  info.setStunServerIp(ip);
			  currentArea = config.getCurrentArea();
			  // The custom area keeps its own addresses; for any other area the config's home,
			  // stun and turn addresses follow the lookup.
			  if (ServerConfig.customAreaId != currentArea.getId()) {
				  config.setHomeServerIp(ip);
				  config.setStunServerIp(ip);
				  config.setTurnServerIp(ip);
			  }
			  SettingsManager.getInstance().setServerConfig(config);

			}
			catch (UnknownHostException e)
			{
			  // A failed lookup leaves the stored addresses as they were, and the auto-login check
			  // below still runs.
			  e.printStackTrace();
			}

			if ((this.starter.activity.checkVersionUpdate() < 0) && (!lastLoginUser.isEmpty())) {
				UserConfig conf = sm.switchUser(lastLoginUser);
				if ((conf.isAutoLogin()) && (conf.isSavePwd())) {
					this.starter.activity.userName = lastLoginUser;
					// The stored password is Base64-decoded, passed through JLKaes.undoc twice,
					// then turned into a trimmed String.
					byte[] pwd = JLKaes.undoc(JLKaes.undoc(Base64Util.decode(conf.getEncryptedPassword())));
					this.starter.activity.password = new String(pwd).trim();
					IMClientApp.getInstance().initSession();
					BaseConnector connector = IMClientApp.getInstance().getSession().getConnector();

					// Read again because the earlier assignment sits inside the try and is skipped
					// when the lookup fails.
					currentArea = config.getCurrentArea();
					connector.setServer(currentArea.getHomeServerIp(), currentArea.getHomeServerPort());
					connector.connect(this.starter.activity.versionHandler);

					// Returning here skips the fallback to the login screen below.
					return;
				}
			}
		}

		this.starter.activity.gotoLoginActivity(null);

	}


	final SplashStartRunnable starter;
}
