/*
 * Parses the type 120 chat reply. The first row names the user by id and name, and code 121 marks
 * success.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ChatPacket extends BasePacket
{
  String userId;
  String userName;

  public ChatPacket(int subType)
  {
    setType(120);
    setCode(subType);
  }

  @Override
  public final boolean parse(String data) {
    // The header row is removed from the parsed rows, and any rows after it are not kept.
    ArrayList header = (ArrayList)PacketParser.parseRows(data).remove(0);
    this.userId = ((String) header.get(0));
    this.userName = ((String) header.get(1));
    // Response code 121 marks the success flag.
    if (getCode() == 121) {
      setSuccess(true);
    }
    return true;
  }
}
