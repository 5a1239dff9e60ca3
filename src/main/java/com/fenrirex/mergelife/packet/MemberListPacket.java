package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class MemberListPacket extends BasePacket
{
  ArrayList entries = new ArrayList();
  String ownerUid;
  String ownerName;
  
  public MemberListPacket(int subType)
  {
    setCommandId(1033);
    setSubType(subType);
  }

  public final ArrayList getEntries()
  {
    return this.entries;
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList list;
    list = PacketParser.parseEntries(data);
    // Entry 0 is the owner header (uid, name). An empty reply throws here.
    this.ownerUid = ((String) ((ArrayList) list.get(0)).get(0));
    this.ownerName = ((String) ((ArrayList) list.get(0)).get(1));
    // The header is removed so entries holds only the member rows.
    list.remove(0);
    this.entries = list;
    setHasExtra(true);
    return true;
  }
}
