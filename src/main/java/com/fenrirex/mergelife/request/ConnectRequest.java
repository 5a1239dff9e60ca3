package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ConnectRequest extends RequestPacket {

  /**
   * Sets no request fields; only the code is given.
   */
  public ConnectRequest() {
    super(10);
  }
}
