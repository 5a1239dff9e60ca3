/*
 * Request packet whose constructor passes 0 to RequestPacket and sets nothing else.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class DefaultRequest extends RequestPacket {

  static final int[] defaultCodes = {7};

  protected DefaultRequest() {
    super(0);
  }

}
