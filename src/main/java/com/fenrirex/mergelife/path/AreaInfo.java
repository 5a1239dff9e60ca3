/*
 * Carries the settings of one selectable area: an id, operator name, province and city, home, stun
 * and turn server addresses with ports, and resource ids for a logo and a default head image.
 * ServerConfig builds and edits these objects by writing the package-private fields directly, so
 * the accessors here cover only the id, operator name and server addresses.
 */
package com.fenrirex.mergelife.path;

public final class AreaInfo {
	int id;
	String operatorName;
	String province;
	String city;
	String homeServerIp;
	int homeServerPort;
	String stunServerIp;
	int stunServerPort;
	String turnServerIp;
	int turnServerPort;
	/**
	 * Drawable resource ids; ServerConfig.getDefaultHeadRes returns defaultHeadRes of the current
	 * area.
	 */
	int logoRes;
	int defaultHeadRes;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public final String getOperatorName() {
		return operatorName;
	}

	public final void setHomeServerIp(String homeServerIp) {
		this.homeServerIp = homeServerIp;
	}

	public final String getHomeServerIp() {
		return homeServerIp;
	}

	public final void setHomeServerPort(int homeServerPort) {
		this.homeServerPort = homeServerPort;
	}

	public final int getHomeServerPort() {
		return homeServerPort;
	}

	public final void setStunServerIp(String stunServerIp) {
		this.stunServerIp = stunServerIp;
	}

	public final String getStunServerIp() {
		return stunServerIp;
	}

	public final void setStunServerPort(int stunServerPort) {
		this.stunServerPort = stunServerPort;
	}

	public final int getStunServerPort() {
		return stunServerPort;
	}

	public final void setTurnServerIp(String turnServerIp) {
		this.turnServerIp = turnServerIp;
	}

	public final String getTurnServerIp() {
		return turnServerIp;
	}

	public final void setTurnServerPort(int turnServerPort) {
		this.turnServerPort = turnServerPort;
	}

	public final int getTurnServerPort() {
		return turnServerPort;
	}
}
