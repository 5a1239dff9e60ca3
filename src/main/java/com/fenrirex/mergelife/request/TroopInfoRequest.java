/*
 * Request 188, whose only group holds id, field and a fixed "0".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class TroopInfoRequest extends RequestPacket {
  
  public TroopInfoRequest(String id,String field) {
    super(188);
    setReq(formatFields(id, field, "0"));
  }
}
