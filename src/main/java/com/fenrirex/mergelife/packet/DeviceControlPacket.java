/*
 * Parses the type 550 reply to a device command. Row 1 gives the device id and the action as an
 * integer, and code 551 marks success. getDeviceId and getAction return these two values.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;
import com.fenrirex.mergelife.connection.StatusUtil;

import java.util.ArrayList;

public final class DeviceControlPacket extends BasePacket
{
  String deviceId;
  int action;
  
  public DeviceControlPacket(int subType) {
    setType(550);
    setCode(subType);
  }

  public final String getDeviceId() {
    return this.deviceId;
  }

  @Override
  public final boolean parse(String data)
  {
    ArrayList entries = PacketParser.parseRows(data);
    ArrayList value = (ArrayList)entries.get(1);
    int i = value.size();
    // With two cells, both are used. With four cells, only the last two are used, e.g.
    // ["x","y","d7"," 1"] gives device "d7" and action 1. Any other width returns false and leaves
    // both fields unset. A non-numeric action throws NumberFormatException.
    if (i == 2) {
      this.deviceId = ((String)value.get(0)).trim();
      this.action = Integer.parseInt(((String)value.get(1)).trim());
    } else if (i == 4) {
      this.deviceId = ((String)value.get(2)).trim();
      this.action = Integer.parseInt(((String)value.get(3)).trim());
    } else {
      return false;
    }

    // Response code 551 marks the success flag.
    if (getCode() == 551)
    	setSuccess(true);
    return true;
  }

  @Override
  protected final byte[] decrypt(byte[] data)
  {
    return StatusUtil.undocBlocks(data);
  }

  public final int getAction()
  {
    return this.action;
  }
}
