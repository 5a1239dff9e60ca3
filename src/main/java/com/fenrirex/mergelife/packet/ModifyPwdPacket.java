/*
 * Handles the reply to a password change. Success comes only from the sub-type given at
 * construction, so parse uses nothing from the body.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

public final class ModifyPwdPacket extends BasePacket
{
  public ModifyPwdPacket(int subType)
  {
    setType(16);
    setCode(subType);
    // Only sub-type 17 is flagged successful.
    if (subType == 17)
      setSuccess(true);
  }

  @Override
  public final boolean parse(String data)
  {
    PacketParser.parseRows(data);
    return true;
  }
}
