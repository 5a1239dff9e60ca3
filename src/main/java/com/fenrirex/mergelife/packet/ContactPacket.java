package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ContactPacket extends BasePacket
{
  String userId;
  String userName;

  public ContactPacket(int subType)
  {
    setCommandId(120);
    setSubType(subType);
  }

  @Override
  public final boolean parse(String data) {
    // The header row holds user id and name. The remaining rows are not kept.
    ArrayList header = (ArrayList)PacketParser.parseEntries(data).remove(0);
    this.userId = ((String) header.get(0));
    this.userName = ((String) header.get(1));
    // Response code 121 marks the extra flag.
    if (getResponseCode() == 121) {
      setHasExtra(true);
    }
    return true;
  }
}
