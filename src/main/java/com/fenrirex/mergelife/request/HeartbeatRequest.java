/*
 * Request packet that passes 58 to RequestPacket and adds no fields.
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class HeartbeatRequest extends RequestPacket {

  public HeartbeatRequest() {
    super(58);
  }
}
