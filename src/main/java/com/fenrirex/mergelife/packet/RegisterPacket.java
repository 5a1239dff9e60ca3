/*
 * Handles the registration reply: sub-type 11 marks success in the constructor, and parse then
 * reads row 0, field 0 as the result text, or as the error text when the reply failed.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class RegisterPacket extends BasePacket
{
  private String resultText;
  private String errorText;

  public RegisterPacket(int subType){
    setType(10);
    setCode(subType);
    if (subType == 11){
    	setSuccess(true);
    }
  }

  public final String getResultText(){
    return resultText;
  }

  @Override
  public final boolean parse(String data){
    ArrayList fields = PacketParser.parseRows(data);
    if (isSuccess()){
      resultText = ((String)((ArrayList) fields.get(0)).get(0));
      errorText = "No Error";
    }
    else{
      errorText = ((String)((ArrayList) fields.get(0)).get(0));
    }
    // The return value comes from the base class parse run on the same data.
    return super.parse(data);
  }

  public final String getErrorText(){
    return errorText;
  }
}
