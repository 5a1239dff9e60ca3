package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;

public final class PingPacket extends BasePacket{

	public PingPacket(int subType){
		setCommandId(500);
		setSubType(subType);
		// Only sub-type 501 is flagged extra. No body is parsed.
		if(subType == 501){
			setHasExtra(true);
		}
	}
}
