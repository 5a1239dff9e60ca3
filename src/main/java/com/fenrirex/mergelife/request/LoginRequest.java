/*
 * Builds command 20 with the user in plain text and the password encoded, expecting replies 21 to
 * 23.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.connection.BaseConnector;
import com.fenrirex.mergelife.protocol.RequestPacket;

public final class LoginRequest extends RequestPacket {
	
	/**
	 * These codes are set alongside the constructor's own code.
	 */
	static final int[] loginReplyCodes = {21, 22, 23};
	
	
	public LoginRequest(String user, String password) {
		super(20);
		setReplyCodes(loginReplyCodes);
		appendReq("[" + user + "#(");
		appendEncoded(password);
		appendReq(")#1]");
	}
	
	@Override
	public final boolean sendWith(BaseConnector connection) {
		return connection.login(this);
	}

}
