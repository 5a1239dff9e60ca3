package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ModifySignaturePacket extends BasePacket
{
  String requestId;

  public ModifySignaturePacket()
  {
    setType(44);
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList fields = PacketParser.parseRows(data);
    this.requestId = ((String)((ArrayList)fields.get(0)).get(0));
    // Row 0 needs two fields. A second field of "1" sets success; other values leave the flag
    // unchanged.
    if (((String)((ArrayList)fields.get(0)).get(1)).equals("1"))
      setSuccess(true);
    return true;
  }
}
