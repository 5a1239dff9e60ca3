/*
 * Reads a password-reset reply. Success is set only when row 0 has a second field equal to "1".
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ResetPwdPacket extends BasePacket
{
  public ResetPwdPacket()
  {
    setType(29);
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList fields = PacketParser.parseRows(data);
    // The size checks make an empty or short body leave success unset instead of throwing.
    if ((fields.size() > 0) && (((ArrayList)fields.get(0)).size() > 1) && (((String)((ArrayList)fields.get(0)).get(1)).equals("1")))
      setSuccess(true);
    return true;
  }
}
