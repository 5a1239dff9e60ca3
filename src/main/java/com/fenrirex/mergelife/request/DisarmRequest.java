/*
 * Builds header code 916 in the same form as ArmRequest: the header "[id#devId]", then id, dev and
 * filter encoded between "[(" and ")]".
 */
package com.fenrirex.mergelife.request;

import com.fenrirex.mergelife.protocol.RequestPacket;

public final class DisarmRequest extends RequestPacket {
  public DisarmRequest(String id, String dev, String devId, String filter) {
    super(916);
    setReq(new StringBuilder().append(formatHeader(id, devId)).append("[(").toString());
    appendEncoded(id, dev, filter);
    appendReq(")]");
  }
}
