package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;

public final class ConfirmPacket extends BasePacket
{
  public ConfirmPacket(int subType)
  {
    setCommandId(1030);
    setSubType(subType);
    // Only sub-type 1031 is flagged extra. The body is never read.
    if (subType == 1031)
      setHasExtra(true);
  }

  @Override
  protected final boolean parse(String data)
  {
    return true;
  }
}
