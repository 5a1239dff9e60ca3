/*
 * Parses a troop chat reply. The header row is removed and gives the user id, name and status, and
 * the first remaining row carries the failure reason.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class TroopChatPacket extends BasePacket
{
  String userId;
  String userName;
  String failReason;

  public TroopChatPacket()
  {
    setType(126);
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList fields = PacketParser.parseRows(data);
    ArrayList header = (ArrayList)fields.remove(0);
    this.userId = ((String) header.get(0));
    this.userName = ((String) header.get(1));
    // Header field 2 equal to 1 sets success; 0 also reads the failure reason. parseInt throws on
    // non-numeric text.
    setSuccess(Integer.parseInt((String) header.get(2)) == 1);
    // A status other than 0 or 1 leaves success false and failReason null.
    if (Integer.parseInt((String) header.get(2)) == 0) {
      this.failReason = (String) ((ArrayList) fields.get(0)).get(0);
    }
    return true;
  }
}
