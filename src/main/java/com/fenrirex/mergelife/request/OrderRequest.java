package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class OrderRequest extends RequestPacket {
  /**
   * A single field holding id, nothing else.
   */
  public OrderRequest(String id) {
    super(560);
    setReq(formatFields(new String[]{id}));
  }
}
