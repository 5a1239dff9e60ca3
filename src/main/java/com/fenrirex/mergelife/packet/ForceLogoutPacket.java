/*
 * Type 24 packet with no body fields; it carries only its type.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;

public final class ForceLogoutPacket extends BasePacket {
	
	public ForceLogoutPacket() {
		setType(24);
	}

}
