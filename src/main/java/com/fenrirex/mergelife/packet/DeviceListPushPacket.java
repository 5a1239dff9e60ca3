/*
 * Parses the type 1033 push of a device list. Row 0 names the owner by uid and name, and every
 * later row becomes an entry.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class DeviceListPushPacket extends BasePacket
{
  ArrayList entries = new ArrayList();
  String ownerUid;
  String ownerName;
  
  public DeviceListPushPacket(int subType)
  {
    setType(1033);
    setCode(subType);
  }

  public final ArrayList getEntries()
  {
    return this.entries;
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList list;
    list = PacketParser.parseRows(data);
    this.ownerUid = ((String) ((ArrayList) list.get(0)).get(0));
    this.ownerName = ((String) ((ArrayList) list.get(0)).get(1));
    list.remove(0);
    this.entries = list;
    // Success is set whatever the code is. Before parse runs, getEntries returns the empty list
    // from the field initialiser.
    setSuccess(true);
    return true;
  }
}
