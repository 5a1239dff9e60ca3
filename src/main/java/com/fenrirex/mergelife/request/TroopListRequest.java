package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class TroopListRequest extends RequestPacket {
  /**
   * The troop list of the account, answered by TroopListPacket (187).
   */
  public TroopListRequest(String id) {
    super(187);
    setReq(formatFields(new String[] { id }));
  }
}
