package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class SimpleRequest extends RequestPacket {

  /**
   * Only filterName, as a single field.
   */
  public SimpleRequest(String filterName) {
    super(150);
    setReq(formatFields(new String[] { filterName }));
  }
}
