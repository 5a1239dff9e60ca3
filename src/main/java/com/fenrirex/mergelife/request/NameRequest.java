package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class NameRequest extends RequestPacket {
  
  /**
   * The id followed by a fixed "0" field.
   */
  public NameRequest(String id) {
    super(27);
    setReq(formatFields(id, "0"));
  }
}
