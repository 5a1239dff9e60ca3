/*
 * Builds header code 1030. The body starts with the header "[id#model]", then from and to are
 * joined by '#' and encoded by appendEncoded between "[(" and ")]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ClearCodeRequest extends RequestPacket {
  public ClearCodeRequest(String id, String model, String from, String to) {
    super(1030);
    setReq(new StringBuilder().append(formatHeader(id, model)).append("[(").toString());
    appendEncoded(from, to);
    appendReq(")]");
  }
}
