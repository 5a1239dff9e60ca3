/*
 * Request packet passing 920 to RequestPacket, with fields: the id, "0", "2".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class StatusRequest extends RequestPacket {
  public StatusRequest(String id) {
    super(920);
    setReq(formatFields(new String[] { id }) + formatFields("0", "2"));
  }
}
