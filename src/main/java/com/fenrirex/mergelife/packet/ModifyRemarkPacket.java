/*
 * Parses a remark-change reply, storing field 0 of row 0 as groupId and field 0 of row 1 as
 * groupName.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ModifyRemarkPacket extends BasePacket{
	String groupId;
	String groupName;
    public ModifyRemarkPacket(int subType){
    	setType(146);
    	setCode(subType);
    }
    
    /**
     * Returns groupName, the field read from row 1.
     */
    public final String getFriendId(){
    	return groupName;
    }
    
    @Override
    public final boolean parse(String data){
    	ArrayList modifyGroupArrayList = PacketParser.parseRows(data);
    	groupId = (String) ((ArrayList) modifyGroupArrayList.get(0)).get(0);
    	// Both rows are read before the code check, so a body with fewer than two rows throws even
    	// for failure codes.
    	groupName = (String) ((ArrayList) modifyGroupArrayList.get(1)).get(0);
    	
    	// Response code 147 marks the success flag.
    	if(getCode() == 147){
    		setSuccess(true);
    	}
    	return true;
    }
}
