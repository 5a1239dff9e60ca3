/*
 * Parses the type 504 notice that a home came online. homeId is cell 0 of row 0, kept untrimmed,
 * and success is never set.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class HomeOnlinePacket extends BasePacket
{
  String homeId;
  
  public HomeOnlinePacket() {
    setType(504);
  }

  public final String getHomeId() {
    return homeId;
  }

  @Override
  public final boolean parse(String data) {
    ArrayList entries = PacketParser.parseRows(data);
    homeId = ((String)((ArrayList) entries.get(0)).get(0));
    return true;
  }
}
