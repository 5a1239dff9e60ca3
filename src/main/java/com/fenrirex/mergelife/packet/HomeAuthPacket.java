package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;

public final class HomeAuthPacket extends BasePacket{

	public HomeAuthPacket(int subType){
		setType(500);
		setCode(subType);
		// Only sub-type 501 is flagged successful. No body is parsed.
		if(subType == 501){
			setSuccess(true);
		}
	}
}
