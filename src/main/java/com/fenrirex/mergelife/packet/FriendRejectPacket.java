/*
 * Parses the server's reply to a rejected friend request. Row 0 gives the friend uid and a numeric
 * result code. On code 0, row 1 supplies the user's own uid for a notice message; on any other
 * code, row 1 holds an error text.
 */
package com.fenrirex.mergelife.packet;

import com.fenrirex.mergelife.database.ChatMessage;
import com.fenrirex.mergelife.protocol.BasePacket;
import com.fenrirex.mergelife.protocol.PacketParser;

import java.util.ArrayList;

public final class FriendRejectPacket extends BasePacket
{
  String friendUid;
  ChatMessage friendNotice;
  String errorMsg;
  int resultCode;

  public FriendRejectPacket()
  {
    setType(164);
  }

  public final String getFriendUid()
  {
    return this.friendUid;
  }

  @Override
  public final boolean parse(String data) {
    // Example: rows [["123","0"],["456"]] give friendUid 123 and a notice with selfId 456,
    // senderId 123 and msg "123 已拒绝你的好友请求". A non-numeric code throws NumberFormatException, and a
    // missing row or field throws IndexOutOfBoundsException.
    ArrayList fields = PacketParser.parseRows(data);
    this.friendUid = ((String)((ArrayList)fields.get(0)).get(0));
    this.resultCode = Integer.parseInt((String)((ArrayList)fields.get(0)).get(1));
    if (this.resultCode == 0) {
      this.friendNotice = new ChatMessage();
      this.friendNotice.friendId = "10000";
      this.friendNotice.selfId = ((String)((ArrayList)fields.get(1)).get(0));
      this.friendNotice.senderId = ((String)((ArrayList)fields.get(0)).get(0));
      this.friendNotice.time = System.currentTimeMillis();
      this.friendNotice.msg = (new StringBuilder()).append(this.friendNotice.senderId).append(" 已").append("拒绝你的好友请求").toString();
      // Type 2 marks a rejection notice; FriendAcceptPacket uses 1.
      this.friendNotice.msgType = 2;
      this.friendNotice.isRead = false;
      this.friendNotice.isSend = false;
      this.friendNotice.isTroop = false;
    } else {
      this.errorMsg = ((String)((ArrayList)fields.get(1)).get(0));
      // Only result code 1 sets the success flag; other non-zero codes keep just errorMsg.
      if (this.resultCode == 1) {
        setSuccess(true);
      }
    }
    return true;
  }
}
