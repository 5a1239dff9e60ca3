package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;

public final class ConfirmPacket extends BasePacket
{
  public ConfirmPacket(int subType)
  {
    setType(1030);
    setCode(subType);
    // Only sub-type 1031 is flagged successful. The body is never read.
    if (subType == 1031)
      setSuccess(true);
  }

  @Override
  protected final boolean parse(String data)
  {
    return true;
  }
}
