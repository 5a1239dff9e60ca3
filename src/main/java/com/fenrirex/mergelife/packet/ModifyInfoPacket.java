package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class ModifyInfoPacket extends BasePacket
{
  private String errorMessage = "";
  private String errorCode;

  public ModifyInfoPacket(int subType) {
    setType(13);
    setCode(subType);
    // Sub-type 14 is flagged successful, and then no message row is read.
    if (subType == 14)
      setSuccess(true);
  }

  public final String getErrorMessage()
  {
    // A trimmed, case-insensitive "mysql error" is shown as a Chinese database-failure text. Other
    // messages pass through.
    return this.errorMessage.trim().equalsIgnoreCase("mysql error") ? "数据库操作失败" : this.errorMessage;
  }

  @Override
  public final boolean parse(String data) {
    ArrayList fields = PacketParser.parseRows(data);
    this.errorCode = ((String)((ArrayList)fields.get(0)).get(0));
    if (!isSuccess()) {
      // Without success, the message comes from row 1; otherwise errorMessage stays "".
      this.errorMessage = ((String)((ArrayList)fields.get(1)).get(0));
    }
    // The result comes from the base parse, not from the fields read here.
    return super.parse(data);
  }
}
