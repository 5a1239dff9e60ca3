/*
 * Parses the type 503 notice that a home went offline. The home id is cell 0 of row 0 and is kept
 * untrimmed.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class HomeOfflinePacket extends BasePacket
{
  String homeId;
  
  public HomeOfflinePacket() {
    setType(503);
  }

  public final String getHomeId()
  {
    return this.homeId;
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList entries = PacketParser.parseRows(data);
    this.homeId = ((String)((ArrayList)entries.get(0)).get(0));
    // Success is never set, and parse always returns true.
    return true;
  }
}
