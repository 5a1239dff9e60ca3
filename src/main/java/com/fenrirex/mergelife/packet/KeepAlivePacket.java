package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

public final class KeepAlivePacket extends BasePacket
{
  public KeepAlivePacket(int subType)
  {
    setCommandId(16);
    setSubType(subType);
    // Only sub-type 17 is flagged extra.
    if (subType == 17)
      setHasExtra(true);
  }

  @Override
  public final boolean parse(String data)
  {
    // The result is discarded; only the parse itself runs over the body.
    PacketParser.parseFields(data);
    return true;
  }
}
