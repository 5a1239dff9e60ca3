package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class UpdateRequest extends RequestPacket {
  /**
   * The open "[(" is set first so that obj is encoded inside it, closed by the marker.
   */
  public UpdateRequest(String id, String obj, String marker) {
    super(44);
    StringBuilder str = new StringBuilder();
    str.append(formatFields(id, "0"));
    str.append("[(");
    setReq(str.toString());
    appendEncoded(obj);
    appendReq(")#" + marker + "]");
  }
}
