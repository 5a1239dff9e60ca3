package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class NamedRequest extends RequestPacket {

  /**
   * The id with a fixed "0", then name in its own group.
   */
  public NamedRequest(String id, String name) {
    super(164);
    setReq(formatFields(id, "0") + formatFields(new String[] { name }));
  }
}
