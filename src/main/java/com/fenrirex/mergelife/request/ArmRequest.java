/*
 * Builds header code 913. The body starts with the header "[id#devId]", then id, dev and filter
 * are joined by '#' and encoded between "[(" and ")]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class ArmRequest extends RequestPacket {
  public ArmRequest(String id, String dev, String devId, String filter) {
    super(913);
    setReq(new StringBuilder().append(formatHeader(id, devId)).append("[(").toString());
    appendEncoded(id, dev, filter);
    appendReq(")]");
  }
}
