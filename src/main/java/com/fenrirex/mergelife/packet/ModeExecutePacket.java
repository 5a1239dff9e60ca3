/*
 * Reads the reply to a mode-execute request: the body first goes through StatusUtil.undocBlocks,
 * is then split into rows, and the trimmed first field of row 1 is kept as the mode id.
 */
package com.fenrirex.mergelife.packet;

import android.util.Log;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;
import com.fenrirex.mergelife.connection.StatusUtil;

import java.util.ArrayList;

public final class ModeExecutePacket extends BasePacket{
    String modeId;
    
    public ModeExecutePacket(int subType) {
    	setType(540);
    	setCode(subType);
    }
    
    public final String getModeId(){
    	return modeId;
    }
    
    @Override
    public final boolean parse(String data) {
        ArrayList log = PacketParser.parseRows(data);
        // Success depends only on the code given at construction. parse returns true either way,
        // so a code other than 541 still reads row 1.
        if(getCode() == 541){
        	setSuccess(true);
        }
        String test = "";
        // Joins every field of entry 1 only for the info log. modeId below keeps just the first
        // field.
        for(int j =0; j <((ArrayList)log.get(1)).size(); j++){
        	test += (String)((ArrayList)log.get(1)).get(j);
        }
        Log.i("++++++++++++++++++++++",test);
        modeId = ((String) ((ArrayList) log.get(1)).get(0)).trim();
        return true;
    }
    
	@Override
	protected final byte[] decrypt(byte[] b){
    	return StatusUtil.undocBlocks(b);
    }
}
