package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class SingleRequest extends RequestPacket {

  /**
   * A single field holding first, nothing else.
   */
  public SingleRequest(String first) {
    super(140);
    setReq(formatFields(new String[] { first }));
  }

}
