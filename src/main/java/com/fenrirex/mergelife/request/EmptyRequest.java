package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class EmptyRequest extends RequestPacket {

  /**
   * Sets no request fields; only the code is given.
   */
  public EmptyRequest() {
    super(58);
  }
}
