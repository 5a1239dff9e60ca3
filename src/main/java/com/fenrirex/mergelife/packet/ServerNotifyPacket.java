package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ServerNotifyPacket extends BasePacket
{
  String notifyText;

  public ServerNotifyPacket(int subType)
  {
    setType(920);
    // The sub-type only decides the success flag here; it is not passed to setCode.
    if (subType == 921)
      setSuccess(true);
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList fields = PacketParser.parseRows(data);
    // First field of row 0; an empty reply throws.
    this.notifyText = ((String)((ArrayList)fields.get(0)).get(0));
    return true;
  }
}
