package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class BaseRequest extends RequestPacket {
  /**
   * Code 0 with no fields; the protected constructor is reachable only within this package.
   */
  protected BaseRequest() {
    super(0);
  }
}
