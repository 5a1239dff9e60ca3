/*
 * Parses the type 913 reply to an arm request. The sub-type passed in becomes the code, and code
 * 914 means success.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;
import com.fenrirex.mergelife.connection.StatusUtil;

import java.util.ArrayList;

public final class ArmPacket extends BasePacket
{
  String text;

  public ArmPacket(int subType)
  {
    setType(913);
    setCode(subType);
  }

  public final String getText()
  {
    return this.text;
  }

  @Override
  public final boolean parse(String data)
  {
	  // Only row 1 is read. One cell gives the text, and three cells give the third, e.g.
	  // ["a","b"," ok "] gives "ok". Any other width returns false and leaves success unset.
	  ArrayList values = (ArrayList) PacketParser.parseRows(data).get(1);
	  int i = values.size();
	  if (i == 1) {
		  this.text = ((String) values.get(0)).trim();
	  }
	  else if (i == 3) {
		  this.text = ((String) values.get(2)).trim();
	  }
	  else
		  return false;
	  
      // Response code 914 marks the success flag.
      if (getCode() == 914)
          setSuccess(true);
      return true;
  }

  @Override
  protected final byte[] decrypt(byte[] data)
  {
    return StatusUtil.undocBlocks(data);
  }
}
